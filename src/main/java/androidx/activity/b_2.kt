/*
 * Runs one of many unrelated jobs chosen by an integer selector, so one Runnable class can be
 * posted for each of them. The constructor stores the target object and the selector, and run()
 * switches on the selector, casting the target to whatever type that branch needs. Any selector
 * outside 0 to 16 falls through to the looping wait routine in b(). Each branch casts without
 * checking, so the caller must pair each selector with an object of the matching type, or run()
 * throws ClassCastException.
 */
package androidx.activity

import analytics.ToastOverlay
import android.app.NotificationManager
import android.content.Context
import android.graphics.drawable.TransitionDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.View
import androidx.appcompat.widget.f2_2
import androidx.emoji2.text.l_2
import androidx.emoji2.text.m_2
import androidx.emoji2.text.n_2
import app.camera.preview.Camera2Preview
import com.facebook.FacebookSdk
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.o0_2
import gg.veldafen.streamer.service.StreamService
import ly.img.android.pesdk.ui.activity.widgets.buttons.GalleryButton
import ly.img.android.pesdk.ui.panels.BrushToolPanel
import ly.img.android.pesdk.utils.ThreadUtils
import org.json.JSONArray
import overlay.OverlayState
import render.RenderController
import java.util.Locale

class b_2(value: Any?, id: Int) : Runnable {

    /**
     * Selector read by run() to pick a branch; fixed at construction.
     */
    @JvmField
    val a: Int = id

    /**
     * Target object for the chosen branch; its required type depends on a.
     */
    @JvmField
    val b: Any? = value

    private fun a() {
        val tracker = b as w1.q_2
        // Holding the tracker's own monitor keeps the flag reset and the following call together
        // for any other code that locks the same object.
        synchronized(tracker) {
            tracker.f = false
            tracker.h.d()
        }
    }

    // Repeats cleanup passes, waiting the returned time between them, until -1 is returned
    private fun b() {
        val pool = b as uu.f
        while (true) {
            // The returned value steers the loop: -1 stops it, 0 runs another pass at once, and a
            // positive value is a wait in nanoseconds.
            val waitNanos = pool.a(System.nanoTime())
            if (waitNanos == -1L) {
                return
            }
            if (waitNanos > 0L) {
                // Object.wait takes whole milliseconds plus a 0 to 999999 nanosecond remainder;
                // for example, 2,500,000 ns becomes 2 ms and 500000 ns.
                val waitMillis = waitNanos / 1000000L
                val remainingNanos = waitNanos - 1000000L * waitMillis
                // wait() may only be called while holding the object's monitor, and a notify on
                // the pool from another thread can end the wait early.
                synchronized(pool) {
                    // An interrupt only ends the current wait; the loop then asks the pool again.
                    try {
                        (pool as java.lang.Object).wait(waitMillis, remainingNanos.toInt())
                    } catch (e: InterruptedException) {
                    }
                }
            }
        }
    }

    override fun run() {
        when (a) {
            0 -> (b as ComponentActivity).invalidateMenu()
            1 -> (b as f2_2).c(false)
            2 -> {
                val loader = b as l_2.b_2
                // If h is already null under lock d, the job returns before any font work is done.
                synchronized(loader.d) {
                    if (loader.h == null) {
                        return
                    }
                }
                try {
                    val fontInfo = loader.d()
                    val resultCode = fontInfo.e
                    if (resultCode == 2) {
                        synchronized(loader.d) {}
                    }
                    // Any nonzero code, including 2, is turned into an exception, so the catch
                    // below reports it through h.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }

                    val metadataRepo = try {
                        // Each a(...) call here is paired with a b() in a finally block, so the
                        // nested pairs stay balanced even when building the typeface or repository
                        // throws.
                        r0.l_2.a_2.a("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = n0.f.a.b(loader.a, arrayOf(fontInfo), 0)
                        val buffer = n0.n_2.e(loader.a, fontInfo.a)
                        // A null buffer or typeface is turned into an exception so it takes the
                        // same failure path as the other errors.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            r0.l_2.a_2.a("EmojiCompat.MetadataRepo.create")
                            n_2(typeface, m_2.a(buffer))
                        } finally {
                            r0.l_2.a_2.b()
                        }
                    } finally {
                        r0.l_2.a_2.b()
                    }

                    // Success and failure both call h under lock d with a null check, because h
                    // may be cleared meanwhile; loader.b() follows on both paths.
                    synchronized(loader.d) {
                        loader.h?.b(metadataRepo)
                    }
                    loader.b()
                } catch (t: Throwable) {
                    synchronized(loader.d) {
                        loader.h?.a(t)
                    }
                    loader.b()
                }
            }
            3 -> a()
            4 -> {
                b as w1.v_2
                throw NullPointerException()
            }
            5 -> {
                val appId = b as String
                // When this check returns true, the whole request is skipped.
                if (!z6.a_2.b(j6.b_2::class.java)) {
                    try {
                        val bundle = Bundle()
                        val applicationContext = FacebookSdk.getApplicationContext()
                        val attributionIds = u6.a_2.a_3.a(applicationContext)
                        // extinfo holds five entries in this order: the device model or an empty
                        // string, the attribution value or an empty string, the literal "0", "1"
                        // or "0" from o6.e_2.c(), and a language_country string such as "en_US".
                        val extInfo = JSONArray()
                        val model = Build.MODEL
                        extInfo.put(model ?: "")
                        if (attributionIds?.a() != null) {
                            extInfo.put(attributionIds.a())
                        } else {
                            extInfo.put("")
                        }
                        extInfo.put("0")
                        extInfo.put(if (o6.e_2.c()) "1" else "0")
                        var locale: Locale? = null
                        // Reading the configuration locale is guarded, and a failure or null
                        // result falls back to Locale.getDefault().
                        try {
                            locale = FacebookSdk.getApplicationContext().resources.configuration.locale
                        } catch (e: Exception) {
                        }
                        if (locale == null) {
                            locale = Locale.getDefault()
                        }
                        extInfo.put(locale!!.language + "_" + locale.country)
                        val extInfoString = extInfo.toString()
                        bundle.putString("device_session_id", j6.b_2.a())
                        bundle.putString("extinfo", extInfoString)
                        // For appId "123" the path is "123/app_indexing_session"; Locale.US keeps
                        // the formatting independent of the device locale.
                        val graphPath = String.format(Locale.US, "%s/app_indexing_session", appId)
                        val response = f6.r_2.c_2.i(graphPath, bundle, null).c().b
                        val indexingEnabled = j6.b_2.g
                        // The flag is true only when a response exists and its
                        // is_app_indexing_enabled field is true; a null response or a missing key
                        // gives false.
                        indexingEnabled.set(response != null && response.optBoolean("is_app_indexing_enabled", false))
                        if (!indexingEnabled.get()) {
                            j6.b_2.e = null
                        } else {
                            j6.b_2.d?.c()
                        }
                        j6.b_2.h = false
                    } catch (t: Throwable) {
                        z6.a_2.a(j6.b_2::class.java, t)
                    }
                }
            }
            6 -> {
                val tracker = b as SideSheetBehavior.c_2
                tracker.b = false
                val behavior = tracker.`this$0`
                val dragHelper = behavior.i
                // The first condition takes precedence; s() is reached only when g() is false or
                // there is no drag helper, and h equals 2.
                if (dragHelper != null && dragHelper.g()) {
                    tracker.a(tracker.a)
                } else if (behavior.h == 2) {
                    behavior.s(tracker.a)
                }
            }
            7 -> {
                val messaging = b as FirebaseMessaging
                if (messaging.e()) {
                    messaging.g()
                }
            }
            8 -> {
                val request = b as o0_2.a_2
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: " + request.a.action + " Releasing WakeLock."
                )
                // Completing the task with null lets anyone waiting on it continue; trySetResult
                // does not throw if the task was already completed.
                request.b.trySetResult(null)
            }
            // The cross-fade runs over 800 ms.
            9 -> (b as TransitionDrawable).startTransition(800)
            10 -> {
                val preview = b as Camera2Preview
                preview.recording = true

                // The thread must be started before its looper is read; getLooper() returns null
                // for a thread that is not alive.
                preview.backgroundThread = HandlerThread("CameraBackground").also { it.start() }
                preview.backgroundHandler = preview.backgroundThread?.looper?.let { Handler(it) }

                val textureView = preview.textureView
                // If the surface already exists, the camera opens now at the view's size;
                // otherwise the listener opens it once the surface becomes available.
                if (textureView.isAvailable) {
                    preview.openCamera2(textureView.width, textureView.height)
                } else {
                    textureView.surfaceTextureListener = preview.surfaceTextureListener
                }
            }
            11 -> {
                val service = b as StreamService
                val overlayController = service.overlayController
                if (overlayController != null) {
                    // Leaves only the connecting view visible and publishes the OFFLINE status.
                    overlayController.liveView?.visibility = View.GONE
                    overlayController.offlineView?.visibility = View.GONE
                    overlayController.connectingView?.visibility = View.VISIBLE

                    overlayController.viewModel.streamStatus.i(OverlayState.StreamStatus.OFFLINE)

                    // This call is made only on API 28 and later, and only when dndEnabled is set.
                    if (overlayController.dndEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val nm = overlayController.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        androidx.appcompat.widget.p_2.e(nm)
                    }
                }
            }
            12 -> {
                val toastOverlay = b as ToastOverlay
                val queue = toastOverlay.chatsToastQueue
                // Shows the next queued toast; when the queue is empty, it hides the shared toast
                // view and clears isShowing so a later toast can start display again.
                if (!queue.isEmpty()) {
                    val toast = queue.remove()
                    toastOverlay.showToast(toast)
                } else {
                    ToastOverlay.toastView?.visibility = View.GONE
                    toastOverlay.isShowing = false
                }
            }
            13 -> (b as RenderController).pending = null
            14 -> GalleryButton.a(b as GalleryButton)
            15 -> BrushToolPanel.d(b as BrushToolPanel)
            16 -> ThreadUtils.Companion.a(b as () -> Unit)
            else -> b()
        }
    }
}
