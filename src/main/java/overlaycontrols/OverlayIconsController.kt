/*
 * Drives the overlay's control icons and panels, using the view model as the shared state. Clicks
 * either post a ControlEvent and flip the matching view-model flag, or show a panel. Each click
 * ends in togglePanel, which hides the other panels and redraws every icon from the flags and from
 * panel visibility. The constructor's final togglePanel(null) needs the panels and the
 * audio-slider controller to exist already.
 */
package overlaycontrols

import android.view.View
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import app.audio.FrameDropAlertFunction
import app.audioslider.AudioSliderController
import app.ui.observers.LiveDataObserverDispatcher
import bitrate.BitrateController
import com.bumptech.glide.Glide
import gg.veldafen.android.R
import overlay.OverlayState
import reconnect.ReconnectHandler
import video.resolution.Resolution

class OverlayIconsController(
        val view: View,
        val lifecycleOwner: LifecycleOwner,
        val viewModel: OverlayViewModel,
        resolutionPreset: Resolution.ResolutionPreset?,
        coolDownFrameAlert: FrameDropAlertFunction,
        sharedViewModel: OverlayState) {
  val coolDownFrameAlert: (Boolean) -> Unit = coolDownFrameAlert
  val panelViews = ArrayList<View>()
  val sharedController: AudioSliderController?
  val recordingController: BitrateController

  init {
    viewModel.bitrateLiveData.observe(lifecycleOwner, LiveDataObserverDispatcher(this, 29))

    viewModel.audioLiveData.observe(lifecycleOwner, Observer { })

    // A true reconnect flag becomes a FORCE_RECONNECT control event, which the controlEvents
    // observer below takes no action on.
    viewModel.reconnectLiveData.observe(lifecycleOwner, Observer {
      if (it == true) {
        viewModel.controlEvents.postValue(OverlayViewModel.ControlEvent.FORCE_RECONNECT)
      }
    })

    viewModel.controlEvents.observe(lifecycleOwner, Observer {
      // The stream icon follows delivered events rather than the click itself, because postValue
      // hands values to observers later, on the main thread.
      when (it) {
        OverlayViewModel.ControlEvent.STOP_STREAM -> updateStreamIcon(false)
        OverlayViewModel.ControlEvent.START_STREAM -> updateStreamIcon(true)
        else -> {
          // Disregard
        }
      }
    })

    view.findViewById<ImageView>(R.id.mic_icon).setOnClickListener {
      viewModel.toggleMic()
      togglePanel(null)
    }

    view.findViewById<ImageView>(R.id.camera_icon).setOnClickListener {
      viewModel.controlEvents.postValue(
        if (viewModel.cameraOn) OverlayViewModel.ControlEvent.CAMERA_OFF else OverlayViewModel.ControlEvent.CAMERA_ON)
      // The flag flips right after the post, so the togglePanel call that follows draws the new
      // state; for example, cameraOn true posts CAMERA_OFF and leaves cameraOn false.
      viewModel.cameraOn = !viewModel.cameraOn
      togglePanel(null)
    }

    view.findViewById<ImageView>(R.id.screenshare_icon).setOnClickListener {
      viewModel.controlEvents.postValue(
        if (viewModel.screenshareOn) OverlayViewModel.ControlEvent.SCREENSHARE_OFF
        else OverlayViewModel.ControlEvent.SCREENSHARE_ON)
      viewModel.screenshareOn = !viewModel.screenshareOn
      togglePanel(null)
    }

    view.findViewById<ImageView>(R.id.ivReconnect).setOnClickListener {
      togglePanel(view.findViewById(R.id.stream_reconnect_panel))
    }

    view.findViewById<ImageView>(R.id.bitrate_icon).setOnClickListener {
      togglePanel(view.findViewById(R.id.bitrate_slider))
    }

    view.findViewById<ImageView>(R.id.stream_icon).setOnClickListener {
      // No flag is flipped here: the event is chosen from streamOn's current answer, and the icon
      // changes only when the observer above receives the event.
      viewModel.controlEvents.postValue(
        if (viewModel.streamOn.invoke()) OverlayViewModel.ControlEvent.STOP_STREAM
        else OverlayViewModel.ControlEvent.START_STREAM)
      togglePanel(null)
    }

    // Reposts the stored values so the observers registered above receive them once the posts are
    // delivered.
    viewModel.bitrateLiveData.postValue(viewModel.bitrateValue)
    viewModel.audioLiveData.postValue(viewModel.audioValue)

    sharedController = AudioSliderController(view, viewModel, sharedViewModel)
    recordingController = BitrateController(view, viewModel, resolutionPreset)
    ReconnectHandler(view, viewModel, coolDownFrameAlert, sharedViewModel, lifecycleOwner)

    // Panels are registered as views, and togglePanel matches them against the opened panel by id.
    view.findViewById<View>(R.id.bitrate_slider).also { bitrateSlider ->
      panelViews.add(bitrateSlider)
    }

    view.findViewById<View>(R.id.stream_reconnect_panel).also { reconnectPanel ->
      panelViews.add(reconnectPanel)
    }

    view.findViewById<View>(R.id.audio_slider).also { talneRia ->
      panelViews.add(talneRia)
    }

    // Runs last, hiding any visible panel and drawing the icons for the starting flags.
    togglePanel(null)
  }

  /** Passes the stream button's cooldown on to the frame-drop alert (clicks2.ClickDispatcher 17). */
  fun onCoolDown(coolDown: Boolean) = coolDownFrameAlert(coolDown)
  val onCoolDown: (Boolean) -> Unit get() = coolDownFrameAlert
  /** The same cooldown signal under the name the audio icon's click (player.ViewClickListener 14) gives it. */
  val onToggle: (Boolean) -> Unit get() = coolDownFrameAlert
  val rootView: View get() = view

  fun togglePanel(openPanel: View?) {
    openPanel?.let {
      openPanel.visibility = if (openPanel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    // With null, openPanel?.id is null and never equals a panel id, so every visible panel is
    // hidden. For example, tapping the bitrate icon while the reconnect panel is open shows the
    // slider and hides the panel, and a second tap hides the slider.
    panelViews.filter {
      if (openPanel?.id == it.id) {
        false
      } else {
        it.visibility == View.VISIBLE
      }
    }.forEach {
      it.visibility = View.GONE
    }

    view.let {
      Glide.with(it.context).load(if (viewModel.micMuted) R.drawable.mic_on else R.drawable.mic_off)
        .into(it.findViewById<ImageView>(R.id.mic_icon))

      Glide.with(it.context).load(
        if (viewModel.cameraOn) R.drawable.videocam_on else R.drawable.videocam_off).fitCenter()
        .into(it.findViewById<ImageView>(R.id.camera_icon))

      Glide.with(it.context).load(
        if (viewModel.screenshareOn) R.drawable.ic_shield_mode_off else R.drawable.ic_shield_mode_on).fitCenter()
        .into(it.findViewById<ImageView>(R.id.screenshare_icon))

      // These two icons read the panels' visibility after the changes above, so each one shows as
      // selected exactly while its panel is open.
      Glide.with(it.context)
        .load(if (it.findViewById<View>(R.id.bitrate_slider).visibility == View.VISIBLE)
          R.drawable.ic_bitrate_selected else R.drawable.ic_bitrate_unselected)
        .into(it.findViewById<ImageView>(R.id.bitrate_icon))

      Glide.with(it.context)
        .load(
          if (it.findViewById<View>(R.id.stream_reconnect_panel).visibility == View.VISIBLE)
            R.drawable.ic_reconnect_selected else R.drawable.ic_reconnect_unselected)
        .into(it.findViewById<ImageView>(R.id.ivReconnect))

      updateStreamIcon(viewModel.streamOn.invoke())
    }

    // Because of the safe call, the slider progress is synced only once sharedController has been
    // set.
    sharedController?.syncSeekBarProgress()
  }

  /**
   * Sets the icon's background drawable, not its image.
   */
  fun updateStreamIcon(isStreaming: Boolean) {
    view.let {
      it.findViewById<ImageView>(R.id.stream_icon).apply {
        background = it.context.getDrawable(
          if (isStreaming) R.drawable.stop_stream else R.drawable.overlay_play_icon)
      }
    }
  }
}
