package analytics

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import gg.veldafen.android.R
import gg.veldafen.streamer.data.TurnipToastModel
import java.util.LinkedList
import java.util.Queue

/**
 * Chat messages popped up over other apps while streaming (Android 11 and later, where text
 * toasts from the background are not shown): one message at a time, the rest wait in the queue.
 */
class ToastOverlay {
    val lock = Any()
    val chatsToastQueue: Queue<TurnipToastModel> = LinkedList()
    var isToastShowing = false
    private val handler = Handler(Looper.getMainLooper())

    /** Shows the message for 3 s, then the next queued one, or hides the popup. */
    fun enqueueToast(toast: TurnipToastModel) {
        handler.post {
            overlayView?.findViewById<TextView>(R.id.toastText)?.text = toast.message
            overlayView?.visibility = View.VISIBLE
            handler.postDelayed({
                synchronized(lock) {
                    if (chatsToastQueue.isEmpty()) {
                        overlayView?.visibility = View.GONE
                        isToastShowing = false
                    } else {
                        enqueueToast(chatsToastQueue.remove())
                    }
                }
            }, 3000L)
        }
    }

    companion object {
        var overlayView: View? = null
        val toastView: View? get() = overlayView

        /** Adds the popup window once; it stays hidden until a message is shown. */
        fun showOverlay(context: Context) {
            if (overlayView != null) return
            val text = TextView(context).apply {
                id = R.id.toastText
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.argb(200, 0, 0, 0))
                setPadding(24, 12, 24, 12)
                visibility = View.GONE
            }
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT
            ).apply { gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL; y = 120 }
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(text, params)
            overlayView = text
        }
    }
}
