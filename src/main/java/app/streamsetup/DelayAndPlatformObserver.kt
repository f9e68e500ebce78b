/*
 * Serves as one LiveData observer for the setup fragment, and kind picks the branch. A kind of 0
 * shows a StreamDelayModel in the delay labels. A kind of 1 handles a StreamMeDataResponse for
 * StreamingPlatform.TWITCH. Any other kind applies a (platform, checked) pair to a switch. The
 * value arrives as Any? and each branch casts it, so the observer must watch LiveData of the
 * matching type. Branch 1 and the default act only while the view lifecycle is RESUMED, so values
 * delivered in other states are dropped.
 */
package app.streamsetup

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel.StreamingPlatform
import gg.veldafen.streamer.ui.elveRel.bottomSheet.streamDelay.StreamDelayModel
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamMeDataResponse
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupFragment

class DelayAndPlatformObserver(
    val fragment: StreamerSetupFragment,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(obj: Any?) {
        when (kind) {
            0 -> {
                (obj as StreamDelayModel?)?.let { model ->
                    (fragment.findCachedViewById(R.id.tvYoutubeDelayValue) as TextView).apply {
                        text = model.delayTitle
                    }

                    // A delay of 0 seconds labels the row "Add Delay". Any other value, such as
                    // 30, labels it "Stream delay " next to the title set above.
                    if (model.delayValueInSec == 0) {
                        (fragment.findCachedViewById(R.id.tvYoutubeDelay) as TextView).text = "Add Delay"
                    } else {
                        (fragment.findCachedViewById(R.id.tvYoutubeDelay) as TextView).text = "Stream delay "
                    }
                }
            }
            1 -> {
                // A non-null response stores its accounts when present, selects Twitch and marks
                // it enabled. A null response goes to the run block.
                val account = obj as StreamMeDataResponse?
                if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    account?.let {

                        it.data.streamingAccounts?.let { accounts ->
                            fragment.viewModel.setStreamingAccounts(accounts)
                        }

                        // fails fast when the fragment is no longer attached
                        fragment.requireActivity()
                        fragment.selectTwitchAccount()
                        fragment.viewModel.isTwitchEnabled.value = true
                    } ?: run {
                        // The account picker opens only when a non-empty access_token is stored
                        // and the view model already has TWITCH accounts. Otherwise the switch is
                        // unchecked, TWITCH is removed from streamingPlatforms and the flag is
                        // cleared. If Prefs was never built, this throws RuntimeException.
                        val preferences = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        val canPick = preferences.contains("access_token")
                                && (Prefs.getPreferences()
                                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                                    .getString("access_token", "")!!.isNotEmpty()
                                && fragment.viewModel.getAccounts(StreamingPlatform.TWITCH) != null

                        if (canPick) {
                            fragment.showAccountPicker(StreamingPlatform.TWITCH)

                            // Returning here skips the rollback below, so the switch stays on
                            // while the picker is shown.
                            return@run
                        }

                        (fragment.findCachedViewById(R.id.switchTwitch) as SwitchCompat).isChecked = false
                        fragment.viewModel.streamingPlatforms.remove(StreamingPlatform.TWITCH)
                        fragment.viewModel.isTwitchEnabled.value = false
                    }
                }
            }
            else -> {
                val pair = obj as Pair<*, *>?
                if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    // The pair is force-unwrapped, so a null value while RESUMED throws. The first
                    // element must be a StreamingPlatform and the second a Boolean.
                    val platform = pair!!.first as StreamingPlatform
                    val checked = pair.second
                    // The match is by enum position, so reordering StreamingPlatform changes which
                    // switch is set. Ordinals other than 1 and 3 are ignored.
                    when (platform.ordinal) {
                        1 -> (fragment.findCachedViewById(R.id.registrationSwitch) as SwitchCompat).isChecked = checked as Boolean
                        3 -> (fragment.findCachedViewById(R.id.switchTwitch) as SwitchCompat).isChecked = checked as Boolean
                        else -> {}
                    }
                }
            }
        }
    }
}
