/*
 * Handles checked-state changes for switches on several screens, with kind choosing which screen's
 * logic runs. Kind 0 shows or hides the info panel of AudioRoomSettingsSheet. Kind 1 flips the
 * chat popup flag of a ChatReplyView. Kind 2 turns Facebook streaming on or off for
 * StreamerSetupFragment, starting a login when no stored token or matching account is found. Kind
 * 3 swaps the stream description text in StreamerSetupGameDescriptionFragment.
 */
package app.bottomsheet

import android.util.Log
import android.view.View
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import com.pixplicity.easyprefs.library.Prefs
import chatoverlay.ChatReplyView
import com.google.android.material.textfield.TextInputEditText
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupFragment
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupGameDescriptionFragment

/**
 * kind picks the branch, and target must be the type cast in that branch or a ClassCastException
 * is thrown. Every kind other than 0 to 3 does nothing (its library case is left out).
 */
class CheckedChangeListener(val target:Any, val kind:Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when(kind){
            0-> (target as AudioRoomSettingsSheet).apply {
                if (isChecked) {
                    (findCachedView(R.id.infoContainer) as ConstraintLayout).visibility = View.VISIBLE
                } else {
                    (findCachedView(R.id.infoContainer) as ConstraintLayout).visibility = View.GONE
                }
            }

            1-> (target as ChatReplyView).apply {
                // Flips the flag rather than copying isChecked, so it tracks the switch only while
                // each callback matches one real toggle.
                viewModel.chatPopupEnabled = !viewModel.chatPopupEnabled
            }

            2-> (target as StreamerSetupFragment).apply {
                // Changes made from code while the button is not pressed leave isPressed false and
                // are ignored.
                if (button.isPressed) {
                    val context = requireContext()
                    // The property key is "toggle " with its trailing space kept, and its value is
                    // "true" or "false".
                    val property = Property("Toggle ".lowercase(), isChecked.toString())
                    Log.e("AnalyticsApiImpl ", "track - Toggle Rtmp  $property")
                    AnalyticsApiImpl.trackWithProperty(context, "Toggle Rtmp", property)
                    if (isChecked) {
                        // Becomes true only for a stored access_token that has at least one
                        // character.
                        var hasAccessToken = false
                        val preferences = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        if (preferences.contains("access_token")) {
                            val tokenPreferences = Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                            if (tokenPreferences.getString("access_token", "")!!.length > 0) {
                                hasAccessToken = true
                            }
                        }
                        // A token alone is not enough: a Facebook streaming account must also
                        // exist, otherwise control falls through to the login below.
                        if (hasAccessToken) {
                            val platform = StreamerSharedViewModel.StreamingPlatform.FACEBOOK
                            if (viewModel.getStreamingAccount(platform) != null) {
                                viewModel.isFacebookEnabled.postValue(true)
                                viewModel.streamingPlatforms.add(platform)
                                // Throws if the fragment is no longer attached to an activity.
                                requireActivity()
                                selectFacebookAccount()
                                // Returning here skips both the login request and the reset of
                                // facebookSwitchState.
                                return
                            }
                        }
                        // Reached when there is no token or no account: a login is started and the
                        // switch state is set to null.
                        activityResultHandler.logIn(true)
                        viewModel.facebookSwitchState.postValue(null)
                    } else {
                        // Switching off undoes the enable path: the flag becomes false, the
                        // channel is hidden and the platform is removed.
                        viewModel.isFacebookEnabled.postValue(false)
                        setFacebookChannelVisible(false)
                        viewModel.streamingPlatforms.remove(StreamerSharedViewModel.StreamingPlatform.FACEBOOK)
                    }
                }
            }

            3-> (target as StreamerSetupGameDescriptionFragment).apply {
                // lastUsedDescription is lateinit; nothing happens while it is unset.
                val lastUsed = try {
                    lastUsedDescription
                } catch (e: UninitializedPropertyAccessException) {
                    null
                }
                if (lastUsed != null) {
                    // An empty last description leaves the field untouched in both states.
                    if (lastUsed.isNotEmpty()) {
                        // Checked restores the last used description; unchecked puts back
                        // newdescription.
                        if (isChecked) {
                            (findViewCached(R.id.edStreamDesc) as TextInputEditText).setText(
                                lastUsedDescription
                            )

                        }else{
                            (findViewCached(R.id.edStreamDesc) as TextInputEditText).setText(
                                newdescription
                            )

                        }
                    }
                }
            }

            else-> {}
        }
    }
}
