package app.audio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.converter.ApiClient
import gg.veldafen.streamer.utils.LiveEvent
import overlay.StreamingStatusQuery
import overlaycontrols.OverlayViewModel

class ExpandedOverlayViewModel(
	streamOn: StreamingStatusQuery, repository: ApiClient,
	overlayFooterPanelViewModel: OverlayViewModel,
) {
	var liveDuration: LiveData<Long>? = null
	val footerViewModel = overlayFooterPanelViewModel
	// The footer state under the name the portrait overlay reads it by.
	val streamViewModel get() = footerViewModel
	val isLive get() = footerViewModel.isLive
	val expandedState = MutableLiveData<Boolean>()
	// The footer state under the names the portrait click cases use (ClickDispatcher 6, ClickActionListener 10, DispatchClickListener 13).
	val controlEvents get() = footerViewModel.controlEvents
	val streamOn get() = footerViewModel.streamOn
	var cameraOn: Boolean get() = footerViewModel.cameraOn; set(value) { footerViewModel.cameraOn = value }
	var screenshareOn: Boolean get() = footerViewModel.screenshareOn; set(value) { footerViewModel.screenshareOn = value }
	// app.factory.ActionClickListener 11: below API 29 there is no app-audio capture (no slider), so the audio button resets the app-audio level.
	val controller get() = this
	fun reset() { footerViewModel.audioValue = 0 }

	fun post(update: AudioUpdate) = onStateEvent(update)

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
