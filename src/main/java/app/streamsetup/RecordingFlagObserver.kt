/*
 * Dispatches on kind. With kind 0, only a non-null true calls handleYoutubeSwitch(false), and null
 * or false does nothing. Any other kind recomputes the create button state on every change,
 * whatever the value.
 */
package app.streamsetup

import androidx.lifecycle.Observer
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupFragment

class RecordingFlagObserver(
    val fragment: StreamerSetupFragment,
    val kind: Int
    ) : Observer<Any?> {

    override fun onChanged(obj: Any?) {
        when (kind) {
            0 -> {
                val value = obj as Boolean?
                if (value != null && value) {
                    fragment.handleYoutubeSwitch(false)
                }
            }
            else -> {
                fragment.updateCreateButtonState()
            }
        }
    }
}
