/*
 * Holds the add-new-overlay row; binding ignores its data and makes the whole row invoke the
 * callback when clicked.
 */
package app.streamer.overlay2

import android.view.View

class AddNewOverlayHolder(itemView: View, val addNewOverlaySelectedListener: AddNewOverlayCallback) : OverlayViewHolder(itemView) {

    companion object {
        val viewType: Int = 0
    }

    override fun bind(data: Any?) {
        itemView.setOnClickListener {
            addNewOverlaySelectedListener.invoke()
        }
    }
}
