/*
 * Uses kind to choose one of three reactions for the setup fragment. A kind of 0 takes a Boolean
 * and schedules a create button refresh. A kind of 1 takes a StreamingPlatform and binds that
 * platform's stored account to its row. Any other kind refreshes the button at once, without
 * reading the value.
 */
package app.streamsetup

import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import gg.veldafen.streamer.StreamerSharedViewModel.StreamingPlatform
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupFragment

class StreamPlatformObserver(
    val fragment: StreamerSetupFragment,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(obj: Any?) {
        when (kind) {
            0 -> {
                val value = obj as Boolean?
                if (value != null) {
                    // Null values and changes while the view model is connecting schedule nothing.
                    // Each other change posts its own refresh 300 ms later on the calling thread's
                    // Looper, so three changes within that window run three refreshes.
                    if (!fragment.viewModel.isConnecting) {
                        Handler().postDelayed(
                            fragment::updateCreateButtonState,
                            300
                        )
                    }
                }
            }
            1 -> {
                val platform = obj as StreamingPlatform?
                if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    // Only while RESUMED, each of the three constants passes the view model's
                    // account for that platform to its bind method. A null platform or any other
                    // constant does nothing.
                    when (platform) {
                        StreamingPlatform.YOUTUBE ->
                            fragment.bindYoutubeAccount(fragment.viewModel.getStreamingAccount(platform))
                        StreamingPlatform.FACEBOOK ->
                            fragment.bindFacebookAccount(fragment.viewModel.getStreamingAccount(platform))
                        StreamingPlatform.TWITCH ->
                            fragment.bindTwitchAccount(fragment.viewModel.getStreamingAccount(platform))
                        else -> {}
                    }
                }
            }
            else -> {
                fragment.updateCreateButtonState()
            }
        }
    }
}
