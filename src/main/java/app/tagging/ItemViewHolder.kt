/*
 * Wraps a RecyclerView item view with its context and its searched-sticker click listener.
 */
package app.tagging

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(
    val view: View,
    val context: Context,
    val listener: SearchedStickerClickListener
) : RecyclerView.ViewHolder(view) {

    companion object {

        const val DEFAULT_TYPE = 0

    }

}
