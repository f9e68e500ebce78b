package app.tagging

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.creator.overlay.CustomAssetStickerCallback
import com.bumptech.glide.Glide
import com.example.turnip_media_creator.data.CustomZapAsset
import gg.veldafen.android.R

class CustomStickerAdapter(
		private val context: Context,
		private val stickerList: List<CustomZapAsset>,
		private val listener: CustomAssetStickerCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	// The extra last position holds the add-sticker button.
	override fun getItemViewType(i: Int): Int {
		// The row after the last sticker is the add button. Example: 3 stickers give 4 rows, and
		// row 3 is the button. An empty list shows only the button.
		return if (i == this.stickerList.size) {
			1
		} else {
			0
		}
	}

	override fun getItemCount(): Int {
		// One extra row for the add button.
		return this.stickerList.size + 1
	}

	override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
		val c = this.listener
		val a = this.context
		// Type 0 is a sticker; any other type builds the add-button holder around a bare
		// ImageView.
		if (i == 0) {
			val from = LayoutInflater.from(a)
			val view = from.inflate(R.layout.item_custom_sticker, viewGroup, false)
			return CustomStickerViewHolder(view, a, c)
		} else {
			val imageView = ImageView(a)
			return ImageViewHolder(imageView, a, c)
		}
	}

	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
		if (viewHolder is CustomStickerViewHolder) {
			val e = viewHolder
			// Only type 0 rows reach here, so i is always below stickerList.size.
			val customZapAsset = stickerList[i]
			val a = Glide.with(e.context)
					.load(customZapAsset.url)
			val a2 = e.view
			a.into(a2.findViewById<ImageView>(R.id.custom_sticker))
			a2.setOnClickListener(DispatchClickListener(0, e, customZapAsset))
		} else if (viewHolder is ImageViewHolder) {
			val b = viewHolder
			val a3 = b.view
			if (a3 is ImageView) {
				a3.setImageDrawable(b.context.getDrawable(R.drawable.imgly_icon_add))
			}
			// The add button is dispatched by ClickDispatcher with type 0, separate from the
			// sticker clicks.
			a3.setOnClickListener(ClickDispatcher(b, 0))
		}
	}
}
