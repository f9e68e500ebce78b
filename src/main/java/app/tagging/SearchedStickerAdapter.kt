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

	override fun getItemViewType(i: Int): Int {
		// Every row uses the same view type and the same layout.
		return 1
	}

	override fun getItemCount(): Int {
		return this.searchedStickers.size
	}

	override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
		val a = this.context
		val c = this.listener
		val customSticker = LayoutInflater.from(a).inflate(R.layout.item_custom_sticker, viewGroup, false)
		return ItemViewHolder(customSticker, a, c)
	}

	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
		if (viewHolder is ItemViewHolder) {
			val c = viewHolder
			val searchedStickerBody = searchedStickers[i]
			val a = Glide.with(c.context).load(searchedStickerBody.url)
			val a2 = c.view
			a.into(a2.findViewById<ImageView>(R.id.custom_sticker))
			// Type 1 tells ClickDispatcher that the target is an ItemViewHolder.
			a2.setOnClickListener(ClickDispatcher(1, c, searchedStickerBody))
		}
	}

	/**
	 * Replaces the whole content and redraws all rows. Passing this adapter's own searchedStickers
	 * leaves it empty, since it is cleared before the copy.
	 */
	fun updateStickers(searchedStickerList: List<SearchedStickerBody>) {
		val c = this.searchedStickers
		c.clear()
		c.addAll(searchedStickerList)
		this.notifyDataSetChanged()
	}
}
