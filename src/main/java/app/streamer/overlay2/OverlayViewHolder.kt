package app.streamer.overlay2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class OverlayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * data is the row's OverlayType.data; each subclass casts it itself.
     */
    abstract fun bind(data: Any?)
}
