/*
 * On launch, shows a dialog offering to restart a crashed stream or recording. It first sends the
 * crash message from the intent to analytics. The "screen_capture_type" extra selects the texts:
 * RECORDING gets the recorder message and button, and any other value, including a missing extra,
 * gets the stream texts. RestartClickListener handles the positive button and
 * RestartCancelListener the negative one.
 */
package gg.veldafen.streamer.ui.restart

import android.app.AlertDialog
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import restart.RestartClickListener
import gg.veldafen.android.R
import gg.veldafen.streamer.service.StreamService
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import restart.RestartCancelListener

class StreamerRestartActivity : AppCompatActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_streamer_restart)
        // If the intent has no "STREAM_CRASH_MESSAGE", analytics records the fixed text "No
        // exception message".
        AnalyticsApiImpl.trackProperty(
            this,
            "show stream crash retry dialog",
            Property("Exception", intent.getStringExtra("STREAM_CRASH_MESSAGE") ?: "No exception message")
        )
        // The receiver may be null. The else branch covers a null receiver together with any
        // unlisted type.
        val msg = with(intent?.getSerializableExtra("screen_capture_type")) {
            when {
                this == StreamService.ScreenCaptureType.STREAMING -> {
                    getString(R.string.restart_stream_msg)
                }
                this == StreamService.ScreenCaptureType.RECORDING -> {
                    getString(R.string.restart_recorder_msg)
                }
                else -> {
                    getString(R.string.restart_stream_msg)
                }
            }
        }

        val restartBtnRes =
            if (intent?.getSerializableExtra("screen_capture_type") == StreamService.ScreenCaptureType.RECORDING) {
                R.string.restart_recorder_reconnect_btn
            } else R.string.restart_stream_reconnect_btn

        var dialog: Dialog? = null
        // Because the dialog cannot be cancelled, back and outside taps do nothing and the user
        // must press a button.
        val builder = AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
            .setTitle(title)
            .setCancelable(false)
            .setMessage(msg)
            .setPositiveButton(restartBtnRes, RestartClickListener(this, 3))
            .setNegativeButton(android.R.string.no, RestartCancelListener(this))
        dialog = builder.create()
        val win = dialog.window
        // The window type depends on the SDK level, switching at Android O, and it must be set
        // before show() takes effect.
        win?.setType(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 2038 else 2002)
        if (!dialog.isShowing) {
            dialog.show()
        }
    }
}
