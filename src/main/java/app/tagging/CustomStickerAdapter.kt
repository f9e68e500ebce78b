/*
 * Shows custom sticker images in a RecyclerView followed by one trailing add-sticker button. Each
 * sticker row loads its image URL with Glide into a CustomStickerViewHolder. A tap on a sticker
 * goes through DispatchClickListener type 0, which passes that asset to the holder's listener. The
 * button row is a plain ImageView whose taps go to ClickDispatcher.
 */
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
	override fun getItemViewType(position: Int): Int {
		return if (position == this.stickerList.size) {
			1
		} else {
			0
		}
	}

	override fun getItemCount(): Int {
		// One more than the list size, so an empty sticker list still shows the add button alone
		// at position 0.
		return this.stickerList.size + 1
	}

	override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// Type 0 inflates the sticker layout; every other type, in practice the button's type 1,
		// gets a bare ImageView built in code.
		if (viewType == 0) {
			val view = LayoutInflater.from(context).inflate(R.layout.item_custom_sticker, viewGroup, false)
			return CustomStickerViewHolder(view, context, listener)
		} else {
			return ImageViewHolder(ImageView(context), context, listener)
		}
	}

	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
		if (viewHolder is CustomStickerViewHolder) {
			// Only type 0 rows reach here, so position is always below stickerList.size.
			val customZapAsset = stickerList[position]
			val request = Glide.with(viewHolder.context)
					.load(customZapAsset.url)
			val itemView = viewHolder.view
			request.into(itemView.findViewById<ImageView>(R.id.custom_sticker))
			// Type 0 makes DispatchClickListener cast the holder to CustomStickerViewHolder and
			// call onAssetClick with this asset.
			itemView.setOnClickListener(DispatchClickListener(0, viewHolder, customZapAsset))
		} else if (viewHolder is ImageViewHolder) {
			val buttonView = viewHolder.view
			// The button holder always wraps an ImageView from onCreateViewHolder, so this check
			// only guards the cast.
			if (buttonView is ImageView) {
				buttonView.setImageDrawable(viewHolder.context.getDrawable(R.drawable.imgly_icon_add))
			}
			buttonView.setOnClickListener(ClickDispatcher(viewHolder, 0))
		}
	}
}
