package app.audio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ApiClient
import gg.veldafen.streamer.utils.LiveEvent
import overlay.StreamingStatusQuery
import ixrarix.OverlayViewModel

class ExpandedOverlayViewModel(
	streamOn: StreamingStatusQuery, repository: ApiClient,
	overlayFooterPanelViewModel: OverlayViewModel,
) {
	var liveDuration: LiveData<Long>? = null
	val footerViewModel = overlayFooterPanelViewModel
	val expandedState = MutableLiveData<Boolean>()

	/**
	 * A null percentage posts nothing. Otherwise it is converted with toInt and wrapped in an
	 * Event, so observers consume it once.
	 */
	fun onStateEvent(stateEventExpanded: AudioUpdate) {
		when (stateEventExpanded) {
			is AudioUpdate.UpdateInternalAudioFactorExpanded -> {
				val bitrateChange = stateEventExpanded.percentage
				if (bitrateChange != null)
					footerViewModel.bitrateEvents.setValue(LiveEvent(bitrateChange.toInt()))
			}
			is AudioUpdate.UpdateSelectorBitrateFactorExpanded ->
				footerViewModel.recorderEvents.postValue(stateEventExpanded.bitrate)
		}
	}
}
