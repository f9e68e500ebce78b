package app.audio

import androidx.lifecycle.MutableLiveData
import ixrarix.OverlayViewModel

/**
 * Groups the microphone state, the mutable recording state and overlay control events.
 */
class StreamStateHolder(
    val micState: MuteState,
    var recordingState: RecordingControls.RecordingState
) {

    /**
     * LiveData keeps only the latest event, so late observers see just that one.
     */
    val resources = MutableLiveData<OverlayViewModel.ControlEvent>()
    val state get() = resources
}
