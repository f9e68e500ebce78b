package ixrarix

import androidx.lifecycle.MutableLiveData

import gg.veldafen.streamer.ui.overlay.expanded.footer.StatsEntity

import com.squareup.moshi.Moshi
import gg.veldafen.streamer.utils.LiveEvent
import overlay.IsStreamingLambda

/**
 * Holds the overlay toggle flags and the live data that carry control events, bitrate and audio
 * values.
 */
class OverlayViewModel(
  moshi: Moshi,
  var micMuted: Boolean,
  var cameraOn: Boolean,
  var screenshareOn: Boolean,
  val streamOn: IsStreamingLambda,
  bitrate: Int,
  val bitrateCap: Int) {
  enum class ControlEvent {
    MUTE_MICE,
    UNMUTE_MICE,
    CAMERA_ON,
    CAMERA_OFF,
    SCREENSHARE_ON,
    SCREENSHARE_OFF,
    STOP_STREAM,
    START_STREAM,
    FORCE_RECONNECT,
    RECORDER_PAUSE,
    RECORDER_RESUME,
    RECORDER_STOP,
    RECORDER_MUTE_MIC,
    RECORDER_UNMUTE_MIC,
  }

  val bitrateLiveData = MutableLiveData<Int>()
  val audioLiveData = MutableLiveData<Int>()
  val reconnectLiveData = MutableLiveData<Boolean>()
  val controlEvents = MutableLiveData<ControlEvent>()
  val statsAdapter = moshi.adapter(StatsEntity::class.java)
  /**
   * Starts out holding the constructor bitrate. The other live data start with no value.
   */
  val bitrateEvents = MutableLiveData<LiveEvent<Int>>(LiveEvent(bitrate))
  val recorderEvents = MutableLiveData<Int>()

  /**
   * Both start at 0 and are not taken from the constructor bitrate.
   */
  var bitrateValue = 0
  var audioValue = 0

  /**
   * The event is chosen from micMuted before it flips: micMuted true sends MUTE_MICE, then
   * micMuted becomes false.
   */
  fun toggleMic() {
    controlEvents.postValue(
      if (micMuted) ControlEvent.MUTE_MICE else ControlEvent.UNMUTE_MICE)
    micMuted = !micMuted
  }
}
