package overlaycontrols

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
    ;

    // The names the bubble's control handler (LiveDataObserverDispatcher 27) uses for these events.
    companion object {
      val MUTE = MUTE_MICE
      val UNMUTE = UNMUTE_MICE
      val MIRROR = SCREENSHARE_ON
      val CLEAR = SCREENSHARE_OFF
      val RETRY = FORCE_RECONNECT
      val PAUSE = STOP_STREAM
      val START = RECORDER_RESUME
      val STOP = RECORDER_STOP
      val PAUSE_STREAM = RECORDER_PAUSE
      val RELEASE = RECORDER_MUTE_MIC
      val PREPARE = RECORDER_UNMUTE_MIC
    }
  }

  val bitrateLiveData = MutableLiveData<Int>()
  // The bitrate chosen on the slider (DispatchingObserver 26); ExpandedOverlay hands it to the stream's encoder.
  val countLiveData = MutableLiveData<Int>()
  val audioLiveData = MutableLiveData<Int>()
  val reconnectLiveData = MutableLiveData<Boolean>()
  // Whether the stream status is LIVE (LiveDataObserverDispatcher 28 posts it from the overlay state).
  val isLive = MutableLiveData<Boolean>()
  val controlEvents = MutableLiveData<ControlEvent>()
  // The camera toggle of player.ClickActionListener 11 posts CAMERA_ON/CAMERA_OFF as control events.
  val cameraState: MutableLiveData<ControlEvent> get() = controlEvents
  object CameraState { val CAMERA_ON = ControlEvent.CAMERA_ON; val CAMERA_OFF = ControlEvent.CAMERA_OFF }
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
