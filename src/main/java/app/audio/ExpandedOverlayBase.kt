/*
 * Abstract base for the expanded overlay that gives subclasses the context, lifecycle owner,
 * shared OverlayState, optional resolution preset and view model, plus a one-shot reconnect
 * coachmark flag kept in Prefs.
 */
package app.audio

import android.content.Context
import android.view.WindowManager
import androidx.lifecycle.LifecycleOwner
import api.converter.ApiClient
import com.pixplicity.easyprefs.library.Prefs
import overlay.OverlayState
import app.audio.ExpandedOverlayViewModel as OverlayViewModel
import video.resolution.Resolution

abstract class ExpandedOverlayBase(
    val context: Context,
    val lifecycleOwner: LifecycleOwner,
    val sharedViewModel: OverlayState,
    val streamResolution: Resolution.ResolutionPreset?,
    streamOn: () -> Boolean,
    repository: ApiClient,
    val viewModel: OverlayViewModel
): ScreenHost {
    /** Where StreamService posts the restored audio and bitrate settings (AudioUpdate) after a crash restart. */
    val updates get() = viewModel
    init {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    companion object {
        // Returns whether the reconnect coachmark is still to be shown and marks it as shown
        @JvmStatic
        fun shouldShowReconnectCoachmark(): Boolean {
            // Prefs.getPreferences returns null until the library has been built with a context,
            // so both lookups throw rather than fall back to defaults.
            val prefs = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            // The default of true makes the first call on a fresh install return true, and the
            // write below makes every later call return false.
            val shouldShow = prefs.getBoolean("reconnect_stream_coachmark", true)
            val editablePrefs = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            // apply writes in the background but updates the in-memory preferences at once, so a
            // call right after this one already sees false.
            editablePrefs.edit().putBoolean("reconnect_stream_coachmark", false).apply()
            return shouldShow
        }
    }
}
