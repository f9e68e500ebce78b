/*
 * Resumes the overlay controller's listener whichever button was clicked; a null controller or
 * listener makes the click do nothing.
 */
package app.stream.service

import android.content.DialogInterface
import gg.veldafen.streamer.service.StreamService

class StreamCloseDialogListener(private val service: StreamService) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, status: Int) {
        service.overlayController?.listener?.resume()
    }
}
