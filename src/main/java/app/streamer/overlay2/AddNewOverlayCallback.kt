/*
 * Forwards an add-new-overlay click to the adapter's selection listener when invoked.
 */
package app.streamer.overlay2

class AddNewOverlayCallback(val adapter: StreamerOverlayAdapter):()->Unit {
    override fun invoke() {
       adapter.selectionListener.onAddNewOverlayClicked()
    }
}
