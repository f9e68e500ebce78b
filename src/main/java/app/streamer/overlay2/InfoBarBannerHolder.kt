/*
 * Shows an InfoBarBanner row by setting its drawable as the image view's background, and reports
 * clicks with that banner.
 */
package app.streamer.overlay2

import android.view.View
import android.widget.ImageView
import gg.veldafen.android.R

class InfoBarBannerHolder(itemView: View, val itemSelectedListener: InfoBarBannerSelectedCallback) :
    OverlayViewHolder(itemView) {

    companion object {
        const val viewType = 0
    }

    override fun bind(data: Any?) {
        val item = data as InfoBarBanner
        val iv: ImageView = itemView.findViewById(R.id.widget_image)
        // item.image must be a valid drawable resource id, since getDrawable throws for an unknown
        // one.
        iv.background = itemView.resources.getDrawable(item.image)
        itemView.setOnClickListener {
            itemSelectedListener.invoke(item)
        }
    }
}
