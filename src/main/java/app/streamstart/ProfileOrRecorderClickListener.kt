/*
 * Handles taps that lead from the stream start screen to the profile screen when mode is 0, or to
 * the screen recorder for any other mode. Navigation runs only while the nav controller's current
 * destination is still StreamGameStartFragment. The profile path also logs a Profile analytics
 * event whether or not it navigated.
 */
package app.streamstart

import android.util.Log
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.elveRel.gameStart.StreamGameStartFragment
import androidx.navigation.fragment.findNavController

class ProfileOrRecorderClickListener(
    private val fragment: StreamGameStartFragment,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (0 == mode) {
            // Checking the destination keeps a repeated tap, after navigation has already moved
            // on, from firing an action the new destination does not define.
            if (fragment.findNavController().currentDestination?.id == R.id.StreamGameStartFragment) {
                fragment.findNavController()
                    .navigate(R.id.action_StreamGameStartFragment_to_ProfileFragment, null)
            }

            // Track the profile screen visit
            val context = fragment.requireContext()
            Log.e("AnalyticsApiImpl ", "track - Profile")
            // Analytics failures are caught and logged, so they cannot stop the tap handler.
            try {
                FirebaseAnalytics.getInstance(context).logEvent("Profile", null)
            } catch (e: Exception) {
                Log.e("AnalyticsApiImpl", "Analytics track exception $e")
            }

            return
        }
        if (fragment.findNavController().currentDestination?.id == R.id.StreamGameStartFragment) {
            fragment.findNavController()
                .navigate(R.id.action_StreamGameStartFragment_to_screenRecorderFragment, null)
        }
    }
}
