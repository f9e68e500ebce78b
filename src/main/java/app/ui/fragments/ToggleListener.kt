/*
 * Routes a compound button's checked changes to one of four screens by an integer kind. Kind 0
 * shows or hides registration details on RegistrationFragment, 1 sets the privileged flag and note
 * on RoomSettingsFragment, and 2 sets global audio on ScreenRecorderFragment. Any other value
 * handles the YouTube switch on StreamerSetupFragment. For kind 0, turning the switch off may open
 * a ConfirmationDialog whose listener is the fragment, so RegistrationFragment's onConfirm or
 * onCancel settles the outcome. The YouTube branch tracks an analytics event, then enables YouTube
 * only when a stored access token and a saved account both exist.
 */
package app.ui.fragments

import com.pixplicity.easyprefs.library.Prefs

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.bottomsheet.ConfirmationDialog
import com.dravaro.ui.settings.RoomSettingsFragment
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel.StreamingPlatform
import gg.veldafen.streamer.ui.screenRecorder.ScreenRecorderFragment
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupFragment
import kotlinx.android.synthetic.main.fragment_add_or_edit_registration.registration_details_view
import kotlinx.android.synthetic.main.fragment_room_settings.privilegedChatNote

class ToggleListener(
    val fragment: Fragment,
    private val kind: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The held fragment is cast to the type its kind expects, so a mismatched pairing throws
        // ClassCastException.
        when (kind) {
            0 -> {
                val fragment = fragment as RegistrationFragment
                if (isChecked) {
                    fragment.registration_details_view.visibility = View.VISIBLE
                } else {
                    // Only when the room entry details require registration does disabling need
                    // confirmation; otherwise, including when no such details exist, the view is
                    // hidden at once.
                    if (fragment.findRoomEntryDetails()?.registrationRequired == true) {
                        val data = ConfirmationDialog.ConfirmationDialogData(
                            fragment.resources.getString(R.string.disable_registration_title),
                            fragment.resources.getString(R.string.disable_registration_desc),
                            fragment.resources.getString(R.string.disable_button_text),
                            fragment.resources.getString(R.string.cancel_text),
                        )
                        // Room entry requires registration: ask for confirmation before disabling it.
                        val confirmationDialog = ConfirmationDialog()
                        // The fragment receives onConfirm or onCancel, which settle the final
                        // switch state and visibility.
                        confirmationDialog.listener = fragment
                        val bundle = Bundle()
                        bundle.putParcelable(confirmationDialog.argumentKey, data)
                        confirmationDialog.arguments = bundle
                        // Not cancelable, so a back press or an outside tap cannot close it
                        // without a choice.
                        confirmationDialog.isCancelable = false
                        confirmationDialog.show(
                            fragment.childFragmentManager,
                            fragment.tag
                        )
                    } else {
                        fragment.registration_details_view.visibility = View.GONE
                    }
                }
            }
            1 -> {
                val freagment = fragment as RoomSettingsFragment
                // The flag follows the switch, and the note text is picked from the same state.
                freagment.isPrivileged = isChecked
                freagment.privilegedChatNote.text = freagment.requireContext().getString(
                    if (isChecked) {
                        R.string.anyone_can_post_enable_note
                    } else {
                        R.string.anyone_can_post_disbale_note
                    }
                )
            }
            2 -> {
                val fragment = fragment as ScreenRecorderFragment
                fragment.recorderViewModel.updateGlobalAudioEnabled(isChecked)
            }
            else -> {
                val fragment = fragment as StreamerSetupFragment
                // A programmatic setChecked leaves isPressed false, so only user taps are tracked
                // and handled; a null buttonView throws here.
                if (!buttonView!!.isPressed) return
                val context = fragment.requireContext()
                val name = "Toggle Youtube "
                // The key lowercases to "toggle", and the value is "true" or "false".
                val property = Property("Toggle ".toLowerCase(), isChecked.toString())
                Log.e("AnalyticsApiImpl ", "track - $name  $property")
                AnalyticsApiImpl.trackWithProperties(context, name, listOf(property))
                if (isChecked) {
                    // Missing preferences mean Prefs was never built, which throws here.
                    val preferences = Prefs.getPreferences()
                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                    // A non-empty access token must be stored
                    val hasAccessToken = if (preferences.contains("access_token")) {
                        // A stored token counts only when it is non-empty; a null stored value is
                        // treated as empty.
                        val tokenPreferences = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        (tokenPreferences.getString("access_token", "") ?: "").length > 0
                    } else {
                        false
                    }
                    // Both a token and a saved YouTube account are required; otherwise
                    // handleYoutubeSwitch(null) takes over.
                    if (hasAccessToken && fragment.viewModel.getStreamingAccount(StreamingPlatform.YOUTUBE) != null
                    ) {
                        // postValue hands the value to the main thread later, not at once.
                        fragment.viewModel.isYoutubeEnabled.postValue(true)
                        fragment.viewModel.streamingPlatforms.add(StreamingPlatform.YOUTUBE)
                        fragment.requireActivity()
                        fragment.selectYoutubeAccount()
                    } else {
                        fragment.handleYoutubeSwitch(null)
                    }
                } else {
                    if (!isChecked) {
                        // Switching off clears the enabled flag, hides the channel and drops
                        // YouTube from the streaming platforms.
                        fragment.viewModel.isYoutubeEnabled.postValue(false)
                        fragment.setYoutubeChannelVisible(false)
                        fragment.viewModel.streamingPlatforms.remove(
                            StreamingPlatform.YOUTUBE
                        )
                    }
                }
            }
        }
    }
}
