/*
 * Acts on a dialog click by the status fixed at construction and ignores which button was pressed.
 * Status 0 stops the overlay controllers and then capture; any other status logs a reconnect event
 * and retries the stream.
 */
package app.stream.service

import android.content.DialogInterface
import app.analytics3.Analytics
import app.analytics3.Property
import app.registry.ServiceRegistry
import app.stream.service.StreamStateChecks.isStreamingState
import gg.veldafen.streamer.service.StreamService

class StreamDialogClickListener(private val service: StreamService, private val status: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (status == 0) {
            service.overlayController?.stopControllers()
            service.stopCapture()
        } else {
            // The property records whether the shared StreamService.streamState counts as
            // streaming at the moment of the click.
            ServiceRegistry.getService(Analytics::class.java)?.trackProperty(
                service,
                "Stream Retry dialog reconnect",
                Property("Stream Running", isStreamingState(StreamService.streamState).toString())
            )
            service.streamManager.retryStream(null, 10)
        }
    }
}
