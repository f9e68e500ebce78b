/*
 * Wraps an image item for a RecyclerView with its context and click listener.
 */
package app.tagging

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class ImageViewHolder(view: ImageView, val context: Context, val listener: ImageClickListener): RecyclerView.ViewHolder(view) {
    val view: View = view
}
