/*
 * Passes a custom banner's image Uri and clicked view to the adapter's selection listener.
 */
package app.streamer.overlay2

import android.net.Uri
import android.view.View

class CustomOverlayClickedCallback(val adapter: StreamerOverlayAdapter):(Uri,View)->Unit{
    override fun invoke(uri: Uri,view: View) {
        adapter.selectionListener.onCustomOverlayClicked(uri,view)
    }
}
