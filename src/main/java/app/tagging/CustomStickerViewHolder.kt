/*
 * Holds a sticker row's view, its context and the click listener that the sticker click path reads
 * from the holder.
 */
package app.tagging

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CustomStickerViewHolder(
		val view: View,
		val context: Context,
		val listener: ImageClickListener
) : RecyclerView.ViewHolder(view)
