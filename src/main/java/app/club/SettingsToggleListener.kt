/*
 * Reacts to switch toggles on three screens, choosing the screen by the type given at
 * construction: 0 for club settings, 1 for streamer setup, and any other value for the stream
 * title screen. The held fragment is cast to the class that type expects, so a mismatched pair
 * throws ClassCastException on the first toggle. Each branch reads and changes views of that
 * fragment and calls back into its methods.
 */
package app.club

import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.analytics.SwitchPublicBottomSheet
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.streamer.rtmp.RtmpBottomSheetFragment
import signin.SignInBottomSheet
import com.pixplicity.easyprefs.library.Prefs
import com.google.android.material.textfield.TextInputEditText
import com.dravaro.ui.club.setting.ClubSettingsFragment
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupFragment
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupGameDescriptionFragment

class SettingsToggleListener : CompoundButton.OnCheckedChangeListener {

    private var fragment: Fragment
    private var type: Int

    constructor(fragment: Fragment, type: Int) {
        this.fragment = fragment
        this.type = type
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isCheck: Boolean) {
        when (type) {
            // when called from club settings
            0 -> {
                (fragment as ClubSettingsFragment).apply {
                    // Turning the switch off does not make the club public directly. The switch is
                    // put back to checked and a confirmation bottom sheet is shown, so nothing is
                    // saved on this path.
                    if (!isCheck) {
                        // The listener is detached while the switch is reset, so the isChecked
                        // change does not call back in here. The fragment's settingsListener is
                        // then reattached.
                        requireView().findViewById<SwitchCompat>(R.id.private_club_switch).setOnCheckedChangeListener(null)
                        requireView().findViewById<SwitchCompat>(R.id.private_club_switch).isChecked = true
                        requireView().findViewById<SwitchCompat>(R.id.private_club_switch).setOnCheckedChangeListener(settingsListener)
                        setPrivateDescription(true)
                        val bottomSheetFragment = SwitchPublicBottomSheet()
                        bottomSheetFragment.show(
                            fragment.childFragmentManager,
                            "SwitchToPublicBottomSheet"
                        )
                    } else {
                        // Turning the switch on keeps the private description and saves at once.
                        setPrivateDescription(true)
                        saveClubSettings()
                    }
                }
            }

            // when called from streamer setup
            1 -> {
                (fragment as StreamerSetupFragment).apply {

                    // Acts only while the switch is pressed, so changes made from code with no
                    // touch in progress are skipped. A null buttonView throws here.
                    if (buttonView!!.isPressed) {

                        val context = requireContext()
                        // The action is "toggle " and the value is "true" or "false"; switching on
                        // gives Property("toggle ", "true").
                        val action = "Toggle ".toLowerCase()
                        val value = isCheck.toString()
                        val property = Property(action, value)

                        Log.e("AnalyticsApiImpl ", "track - Toggle Facebook   $property")

                        AnalyticsApiImpl.trackWithProperty(context, "Toggle Facebook ", property)

                        if (isCheck) {
                            // A non-empty stored access token means the user is logged in;
                            // otherwise ask for login before enabling RTMP
                            val preferences = Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                            // Logged in means the key exists and its stored string is non-empty,
                            // so a present but empty token counts as logged out.
                            val isLoggedIn =
                                if (preferences.contains("access_token")) {
                                    val storedPreferences = Prefs.getPreferences()
                                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                                    storedPreferences.getString("access_token", "")!!.length > 0
                                } else false
                            // Without a login, the sign-in sheet is shown and the switch is turned
                            // back off, so it does not stay on for a logged-out user.
                            if (!isLoggedIn) {
                                val bottomSheetFragment = SignInBottomSheet()
                                bottomSheetFragment.show(
                                    childFragmentManager,
                                    "login_fragment"
                                )
                                requireView().findViewById<SwitchCompat>(R.id.switchRTMP).setChecked(false)
                            } else {
                                // The saved details are shown only when both rtmp_url and rtmp_key
                                // hold text. If either is empty, the RTMP sheet opens with no
                                // preset values and the switch goes back off.
                                if (!requireView().findViewById<TextView>(R.id.rtmp_url).text.isNullOrEmpty() &&
                                    !requireView().findViewById<TextView>(R.id.rtmp_key).text.isNullOrEmpty()
                                ) {
                                    showRtmpDetails()
                                } else {
                                    val rtmpBottomSheetFragment =
                                        RtmpBottomSheetFragment(null, null)
                                    rtmpBottomSheetFragment.show(
                                        childFragmentManager,
                                        "custom_rtmp_bottomsheet"
                                    )
                                    requireView().findViewById<SwitchCompat>(R.id.switchRTMP).setChecked(false)
                                }
                            }
                        } else if (!isCheck) {
                            // Switching off hides the details panel and drops the custom platform
                            // from the shared view model's selection.
                            requireView().findViewById<ConstraintLayout>(R.id.rtmpDetails).visibility =
                                View.GONE
                            viewModel.streamingPlatforms.remove(
                                StreamerSharedViewModel.StreamingPlatform.CUSTOM
                            )
                        }
                        // Runs after every pressed toggle, whichever branch was taken, so the
                        // create button follows the new state.
                        updateCreateButtonState()
                    }
                }
            }
            // when called from title change
            else -> {
                (fragment as StreamerSetupGameDescriptionFragment).apply {
                    // With no stored last title, or an empty one, toggling leaves the title field
                    // untouched.
                    if (lastUsedTitle != null && lastUsedTitle!!.isNotEmpty()) {
                        // Checked puts lastUsedTitle into the title field; unchecked puts newtitle
                        // back.
                        if (isCheck) {
                            (findViewCached(R.id.edStreamTitle) as TextInputEditText).setText(
                                lastUsedTitle
                            )
                        } else {
                            (findViewCached(R.id.edStreamTitle) as TextInputEditText).setText(
                                newtitle
                            )
                        }
                    }
                }
            }
        }
    }
}
