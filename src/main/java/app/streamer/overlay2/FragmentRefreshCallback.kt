/*
 * Invoking it calls refresh on the wrapped payment widget fragment.
 */
package app.streamer.overlay2

class FragmentRefreshCallback(private val fragment: StreamerOverlayPaymentWidgetFragment) : () -> Unit{
    override fun invoke() {
        fragment.refresh()
    }
}
