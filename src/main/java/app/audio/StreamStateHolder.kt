package app.audio

import androidx.lifecycle.MutableLiveData
import overlaycontrols.OverlayViewModel

/**
 * Groups the mutable microphone and recording states and overlay control events.
 */
class StreamStateHolder(
    var micState: MuteState,
    var recordingState: RecordingControls.RecordingState
) {

    /**
     * LiveData keeps only the latest event, so late observers see just that one.
     */
    val resources = MutableLiveData<OverlayViewModel.ControlEvent>()
    val state get() = resources
}
