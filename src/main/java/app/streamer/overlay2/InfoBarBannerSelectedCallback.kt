/*
 * Forwards the clicked InfoBarBanner to the adapter's selection listener when invoked.
 */
package app.streamer.overlay2

class InfoBarBannerSelectedCallback(val adapter: StreamerOverlayAdapter):(InfoBarBanner)->Unit{
    override fun invoke(item: InfoBarBanner) {
        adapter.selectionListener.onInfoBarBannerClicked(item)
    }
}
