package app.streamsetup

import androidx.lifecycle.Observer
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupFragment

/**
 * Uses kind 0 for a Boolean flag: only true turns the Facebook switch handling off through
 * handleFacebookSwitch(false). Any other kind ignores the value and refreshes the create button
 * state each time.
 */
class SecondaryFlagObserver(
    val fragment: StreamerSetupFragment,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(obj: Any?) {
        when (kind) {
            0 -> {
                val value = obj as Boolean?

                if (value != null) {
                    if (value) {
                        fragment.handleFacebookSwitch(false)
                    }
                }
            }
            else -> {
                fragment.updateCreateButtonState()
            }
        }
    }
}
