/*
 * Observes setup LiveData, and kind picks the handler. A kind of 0 renders a StreamQualityModel
 * into the quality selector and its description. A kind of 1 handles a StreamMeDataResponse for
 * StreamingPlatform.YOUTUBE while RESUMED. Any other kind applies a Boolean to the RTMP switch.
 * Each branch casts the value itself, so the observer must watch LiveData of the matching type.
 */
package app.streamsetup

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.StreamerSharedViewModel.StreamingPlatform
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamMeDataResponse
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupFragment
import streamquality.StreamQualityModel

class StreamSettingsObserver(
    val fragment: StreamerSetupFragment,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(obj: Any?) {
        when (kind) {
            0 -> {
                val quality = obj as StreamQualityModel?
                if (quality != null) {
                    val label = quality.quality
                    (fragment.findCachedViewById(R.id.streamQualitySelector) as TextView).text = label
                    val description = quality.network_req
                    // The description is prefixed when the selected label equals the label from
                    // pickQuality. For example, if both are "720p", the text becomes "Recommended
                    // · " followed by network_req. Otherwise only network_req is shown.
                    val recommended = label == StreamerSharedViewModel.pickQuality(fragment.viewModel).quality
                    (fragment.findCachedViewById(R.id.tvStreamQualityDesc) as TextView).text =
                        if (recommended) "Recommended \u00b7 $description" else description.toString()
                }
            }
            1 -> {
                val account = obj as StreamMeDataResponse?
                if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    // A non-null response stores its accounts when present, selects the YouTube
                    // account and sets isYoutubeEnabled to true. A null response goes to the run
                    // block.
                    account?.let {

                        it.data.streamingAccounts?.let { accounts ->
                            fragment.viewModel.setStreamingAccounts(accounts)
                        }

                        // fails fast when the fragment is no longer attached
                        fragment.requireActivity()
                        fragment.selectYoutubeAccount()
                        fragment.viewModel.isYoutubeEnabled.value = true
                    } ?: run {
                        val preferences = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        // The YouTube picker is offered only with a non-empty stored access_token
                        // and YOUTUBE accounts already in the view model. If Prefs is
                        // uninitialised, this throws RuntimeException.
                        val canPick = preferences.contains("access_token")
                                && (Prefs.getPreferences()
                                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                                    .getString("access_token", "")!!.isNotEmpty()
                                && fragment.viewModel.getAccounts(StreamingPlatform.YOUTUBE) != null

                        if (canPick) {
                            fragment.showAccountPicker(StreamingPlatform.YOUTUBE)

                            // Returning here skips the rollback. Without a picker,
                            // registrationSwitch is unchecked, YOUTUBE is removed from
                            // streamingPlatforms and isYoutubeEnabled is set to false.
                            return@run
                        }

                        (fragment.findCachedViewById(R.id.registrationSwitch) as SwitchCompat).isChecked = false
                        fragment.viewModel.streamingPlatforms.remove(StreamingPlatform.YOUTUBE)
                        fragment.viewModel.isYoutubeEnabled.value = false
                    }
                }
            }
            else -> {
                // The cast is to a non-null Boolean, so a null value throws here.
                val value = obj as Boolean
                (fragment.findCachedViewById(R.id.switchRTMP) as SwitchCompat).apply {
                    isChecked = value
                    // A true value shows the RTMP details and the custom account. A false value
                    // hides the details panel and removes CUSTOM from streamingPlatforms.
                    if (value) {
                        fragment.showRtmpDetails()
                        fragment.showCustomRtmpAccount()
                    } else {
                        (fragment.findCachedViewById(R.id.rtmpDetails) as ConstraintLayout).visibility = View.GONE
                        fragment.viewModel.streamingPlatforms.remove(StreamingPlatform.CUSTOM)
                    }
                }

                // This runs for both values, so the button reflects the platform set after CUSTOM
                // may have been removed.
                fragment.updateCreateButtonState()
            }
        }
    }
}
