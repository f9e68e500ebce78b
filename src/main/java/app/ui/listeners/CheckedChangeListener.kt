/*
 * Handles checked-state changes for several screens, chosen by the kind fixed at construction,
 * with the target cast to the matching type. Kinds 1 and 2 show or hide detail containers, and
 * kind 2 also swaps a subtitle. Kinds 3 and 4 forward to an audio slider sync or a recorder view
 * model flag. The remaining path handles the Twitch switch on the streamer setup screen. It acts
 * only on user presses, logs and tracks an analytics event, and then either enables Twitch or
 * updates the Facebook switch.
 */
package app.ui.listeners

import com.pixplicity.easyprefs.library.Prefs

import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.audioslider.AudioSliderController
import app.ui.fragments.AddRoomPaymentFragment
import app.ui.fragments.RegistrationFragment
import com.google.android.material.chip.Chip
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.ui.screenRecorder.ScreenRecorderFragment
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupFragment

/**
 * A target of the wrong type for kind throws ClassCastException on the first checked change, not
 * when the listener is built.
 */
internal class CheckedChangeListener(private val target: Any, private val kind: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                // Material's own Chip forwarding lambda, merged here by R8: the served Chip keeps
                // its copy and its private listener, and no app screen passes a Chip.
                target as Chip
            }
            1 -> {
                val target = target as RegistrationFragment
                // requireView throws if the fragment has no view when the change arrives.
                with(target.requireView()) {
                    findViewById<ConstraintLayout>(R.id.slot_details_view)
                        .visibility = if (isChecked) View.VISIBLE else View.GONE
                }
            }
            2 -> {
                target as AddRoomPaymentFragment
                // Both branches set the container visibility and the subtitle together, so the
                // subtitle always matches the switch state.
                if (isChecked) {
                    target.requireView().findViewById<ConstraintLayout>(R.id.payment_details_container)
                        .visibility = View.VISIBLE
                    target.requireView().findViewById<TextView>(R.id.paySubtitle).text =
                        target.resources.getString(R.string.payment_enable_subtitle)
                } else {
                    target.requireView().findViewById<ConstraintLayout>(R.id.payment_details_container)
                        .visibility = View.GONE
                    target.requireView().findViewById<TextView>(R.id.paySubtitle).text =
                        target.resources.getString(R.string.payment_disable_subtitle)

                }
            }
            3 -> {
                (target as AudioSliderController).syncSeekBarProgress()
            }
            // Only the view model flag is stored here, and no view changes happen on this path.
            4 -> {
                (target as ScreenRecorderFragment).recorderViewModel.globalAudioEnabled = isChecked
            }
            else -> {
                target as StreamerSetupFragment
                // isPressed is false for checked changes made in code, so restoring the switch
                // programmatically does not log, track or touch the view model.
                if (buttonView.isPressed) {
                    val context = target.requireContext()
                    // Lowercasing yields "toggle " with its trailing space kept, and the property
                    // pairs it with "true" or "false".
                    val event = "Toggle ".lowercase()
                    val property = Property(event, isChecked.toString())
                    Log.e(
                        "AnalyticsApiImpl ",
                        "track - Toggle Twitch   $property"
                    )
                    AnalyticsApiImpl.trackWithProperty(context, "Toggle Twitch ", property)
                    // showSnackbar only records whether Twitch was enabled below, and when it
                    // stays false handleFacebookSwitch(null) runs instead.
                    var showSnackbar = false


                    if (isChecked) {
                        // A stored, non-empty access token is required before the linked account is used
                        var hasAccessToken = false
                        // Both reads throw if Prefs.getPreferences() was never set up, rather than treating the
                        // token as absent.
                        val prefs = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        if (prefs.contains("access_token")) {
                            val tokenPrefs = Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                            // A key stored with an empty string counts as no token, the same as a
                            // missing key.
                            if (tokenPrefs.getString("access_token", "")!!.isNotEmpty()) {
                                hasAccessToken = true
                            }
                        }
                        if (hasAccessToken) {
                            val streamingPlatform = target.viewModel.getStreamingAccount(
                                StreamerSharedViewModel.StreamingPlatform.TWITCH
                            )
                            // A token alone is not enough: the view model must also return a
                            // Twitch streaming account.
                            if (streamingPlatform != null) {
                                showSnackbar = true
                                // postValue delivers to observers later on the main thread, while
                                // the streamingPlatforms change takes effect at once.
                                target.viewModel.isTwitchEnabled.postValue(true)
                                target.viewModel.streamingPlatforms.add(StreamerSharedViewModel.StreamingPlatform.TWITCH)

                                target.requireActivity()
                                target.selectTwitchAccount()

                            }
                        }
                        // Reached when there is no usable token or no Twitch account.
                        if (!showSnackbar) {
                            target.handleFacebookSwitch(null)
                        }
                    } else {
                        if (!isChecked) {
                            // Turning the switch off posts false, hides the Twitch channel and
                            // removes TWITCH from the platform list.
                            target.viewModel.isTwitchEnabled.postValue(false)
                            target.setTwitchChannelVisible(false)
                            target.viewModel.streamingPlatforms.remove(
                                StreamerSharedViewModel.StreamingPlatform.TWITCH
                            )
                        }
                    }
                }
                return
            }

        }
    }
}
