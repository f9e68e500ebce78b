/*
 * Shows sticker search results as a list of images loaded with Glide. Callers replace the whole
 * result set through updateStickers, which notifies the adapter. Each row sends its tap to
 * ClickDispatcher with type 1 and that row's sticker.
 */
package app.tagging

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.creator.overlay.SearchedStickerCallback
import app.clicks.ClickDispatcher
import com.bumptech.glide.Glide
import com.example.turnip_media_creator.data.SearchedStickerBody
import gg.veldafen.android.R
import java.util.ArrayList

class SearchedStickerAdapter(
		val context: Context,
		private val listener: SearchedStickerCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	val searchedStickers = ArrayList<SearchedStickerBody>()

	override fun getItemViewType(position: Int): Int {
		// Every row has the same type, so onCreateViewHolder always inflates the sticker layout.
		return 1
	}

	override fun getItemCount(): Int {
		return this.searchedStickers.size
	}

	override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val customSticker = LayoutInflater.from(context).inflate(R.layout.item_custom_sticker, viewGroup, false)
		return ItemViewHolder(customSticker, context, listener)
	}

	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
		// Rows come only from onCreateViewHolder, so this check always passes; it just enables the
		// smart cast.
		if (viewHolder is ItemViewHolder) {
			val searchedStickerBody = searchedStickers[position]
			val request = Glide.with(viewHolder.context).load(searchedStickerBody.url)
			val itemView = viewHolder.view
			request.into(itemView.findViewById<ImageView>(R.id.custom_sticker))
			// Type 1 tells ClickDispatcher that the target is an ItemViewHolder.
			itemView.setOnClickListener(ClickDispatcher(1, viewHolder, searchedStickerBody))
		}
	}

	fun updateStickers(searchedStickerList: List<SearchedStickerBody>) {
		// Clearing before adding swaps in the new results wholesale. An empty list leaves the grid
		// empty.
		searchedStickers.clear()
		searchedStickers.addAll(searchedStickerList)
		// A full data-set change rebinds every visible row, because no item-level diff is
		// computed.
		this.notifyDataSetChanged()
	}
}
