package restart

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import gg.veldafen.streamer.service.StreamService
import gg.veldafen.streamer.ui.restart.StreamerRestartActivity

/**
 * The restart dialog's positive button: starts capture again with the crash extras the service
 * wrote into the restart activity's intent, then closes the activity.
 */
class RestartClickListener(private val activity: StreamerRestartActivity, private val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val intent = Intent(activity, StreamService::class.java)
        intent.action = StreamService.ServiceAction.START_CAPTURE.name
        activity.intent?.extras?.let { intent.putExtras(it) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(intent)
        } else {
            activity.startService(intent)
        }
        dialog?.dismiss()
        activity.finish()
    }
}
