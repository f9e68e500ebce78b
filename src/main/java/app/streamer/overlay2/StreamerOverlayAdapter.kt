/*
 * Drives the overlay picker list. Each OverlayType row's banner type value becomes the
 * RecyclerView view type, which picks a layout and a holder, and the row's data is then handed to
 * that holder's bind. Every holder gets a small callback object wrapping this adapter, so clicks
 * end up in selectionListener, which the callbacks read at click time.
 */
package app.streamer.overlay2

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R
import app.streamer.overlay.BannerType

class StreamerOverlayAdapter(val context: Context, val widgetList:ArrayList<OverlayType>, val selectionListener:WidgetSelectionListener):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * The value must match one of the BannerType values handled in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return widgetList[position].overlayBannerType.value
    }

    /**
     * Every holder created below extends OverlayViewHolder, so the cast holds for all types this
     * adapter creates.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as OverlayViewHolder).bind(widgetList[position].data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            BannerType.ADD_NEW_OVERLAY.value -> {
                val item = LayoutInflater.from(context).inflate(
                    R.layout.add_new_overlay,
                    parent,
                    false
                )
                AddNewOverlayHolder(item, AddNewOverlayCallback(this))
            }
            BannerType.INFO_BAR_BANNER.value -> {
                val item = LayoutInflater.from(context).inflate(
                    R.layout.fragment_streamer_overlay_turnip_banner_item,
                    parent,
                    false
                )
                InfoBarBannerHolder(item, InfoBarBannerSelectedCallback(this))
            }
            BannerType.CUSTOM_BANNER.value -> {
                val item = LayoutInflater.from(context).inflate(
                    R.layout.fragment_streamer_overlay_custom_banner_item,
                    parent,
                    false
                )
                CustomBannerHolder(item, CustomOverlayClickedCallback(this))
            }
            else -> null!!
        }
    }

    /**
     * The adapter reads widgetList live, so after the list changes it must be notified for
     * RecyclerView to redraw.
     */
    override fun getItemCount(): Int {
        return widgetList.count()
    }

    /**
     * There is one method per row kind, and each is reached only through its matching callback
     * class.
     */
    interface WidgetSelectionListener {
        fun onAddNewOverlayClicked()
        fun onInfoBarBannerClicked(item: InfoBarBanner)
        fun onCustomOverlayClicked(uri: Uri,view: View)
    }

}
