/*
 * Shows the screen-recording settings and keeps them in a view model shared through the host
 * activity. When the view is created, it copies the audio switch, the audio checkboxes and the
 * volume bar from that model, then attaches listeners that write each change back. A tap on start
 * goes through the model's stateEvents LiveData, which this fragment also observes in order to
 * react. The resolution, bitrate and frame-rate rows open popup destinations, and their LiveData
 * observers update the labels and close the popup when a value arrives.
 */
package gg.veldafen.streamer.ui.screenRecorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.creator.overlay.ObserverDispatcher
import gg.veldafen.android.R
import gg.veldafen.streamer.BaseNavFragment
import gg.veldafen.streamer.RecorderSharedViewModel
import gg.veldafen.streamer.StreamerSharedViewModel

class ScreenRecorderFragment : BaseNavFragment() {

    val streamerViewModel = activityViewModels<StreamerSharedViewModel>()
    /**
     * The model is scoped to the host activity, so its values outlive this view and are the same
     * instance for any fragment of that activity that asks for it.
     */
    val recorderViewModel: RecorderSharedViewModel by activityViewModels()
    val viewModel get() = recorderViewModel

    override fun onCreateView( inflater: LayoutInflater,  container: ViewGroup?, savedInstanceState: Bundle? ): View? {
        return inflater.inflate(R.layout.fragment_screen_recorder, container, false)
    }

    override fun onViewCreated( view: View,  savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This only posts an event; this fragment's own observer then starts the recording.
        requireView().findViewById<AppCompatButton>(R.id.btnStartRecording).setOnClickListener {
            recorderViewModel.stateEvents.value = RecorderSharedViewModel.ScreenRecorderStateEvent.OnRecordingStarted
        }

        // The observer is tied to the view's lifecycle and only receives values while that view is
        // started, and then only the latest value.
        recorderViewModel.stateEvents.observe(viewLifecycleOwner, Observer { event ->
            when (event) {
                RecorderSharedViewModel.ScreenRecorderStateEvent.OnRecordingStarted -> {
                    // permissions, the overlay permission, then the screen capture (app.clicks2.ClickDispatcher 19)
                    app.clicks2.ClickDispatcher(this, 19).onClick(requireView())
                }

                // The stopped, paused, resumed and default states change nothing on this screen.
                RecorderSharedViewModel.ScreenRecorderStateEvent.OnRecordingStopped -> {
                }

                is RecorderSharedViewModel.ScreenRecorderStateEvent.OnRecordingPaused -> {

                }

                RecorderSharedViewModel.ScreenRecorderStateEvent.OnRecordingResumed -> {
                }

                RecorderSharedViewModel.ScreenRecorderStateEvent.RecordingAudioStateUpdate -> {

                    // This re-reads every audio control from the model. Setting a checked state to
                    // the value it already holds fires no change listener, so this does not loop
                    // back into the model.
                    requireView().findViewById<SwitchCompat>(R.id.recordAudioSwitch).isChecked =
                        recorderViewModel.globalAudioEnabled
                    requireView().findViewById<AppCompatCheckBox>(R.id.mircophoneSelector).isChecked =
                        recorderViewModel.micEnabled
                    requireView().findViewById<AppCompatCheckBox>(R.id.internalAudioSelector).isChecked =
                        recorderViewModel.internalAudioEnabled

                    // The stored factor maps to a 0–100 bar, so 0.75 gives 75 and 0.755 truncates
                    // to 75.
                    requireView().findViewById<SeekBar>(R.id.seekBarTalneRia).progress =
                        (recorderViewModel.internalAudioFactor * 100).toInt()
                }

                RecorderSharedViewModel.ScreenRecorderStateEvent.DefaultState -> {
                }
            }

        })

        // These controls are filled before their listeners are attached below, so the initial
        // values are not written back to the model.
        requireView().findViewById<SwitchCompat>(R.id.recordAudioSwitch).isChecked = recorderViewModel.globalAudioEnabled
        requireView().findViewById<AppCompatCheckBox>(R.id.mircophoneSelector).isChecked = recorderViewModel.micEnabled
        requireView().findViewById<AppCompatCheckBox>(R.id.internalAudioSelector).isChecked = recorderViewModel.internalAudioEnabled
        requireView().findViewById<SeekBar>(R.id.seekBarTalneRia).progress = (recorderViewModel.internalAudioFactor * 100).toInt()

        // This overwrites any earlier event, such as a start left over from a previous view,
        // before the observer becomes active, so only the refresh is delivered.
        recorderViewModel.stateEvents.value = RecorderSharedViewModel.ScreenRecorderStateEvent.RecordingAudioStateUpdate

        // Goes through the activity's back dispatcher, so any registered back callbacks run before
        // the default behaviour.
        requireView().findViewById<View>(R.id.btnBack).setOnClickListener { view -> activity?.onBackPressedDispatcher?.onBackPressed() }

        // Each settings row opens the popup destination that the observers further down close
        // again.
        requireView().findViewById<RelativeLayout>(R.id.rlResolutionSetting).setOnClickListener { view ->
            findNavController().navigate(R.id.fragment_popup_resolution_selection)
        }

        requireView().findViewById<RelativeLayout>(R.id.rlbitrateSettings).setOnClickListener { view ->
            findNavController().navigate(R.id.fragment_popup_bitrate_selection)

        }
        requireView().findViewById<RelativeLayout>(R.id.rlFrameRateSettings).setOnClickListener { view ->
            findNavController().navigate(R.id.fragment_recording_frameRate_selection)
        }

        // Each control writes straight into the shared model, so the choice survives navigating to
        // a popup and back.
        requireView().findViewById<SwitchCompat>(R.id.recordAudioSwitch).setOnCheckedChangeListener { buttonView, isChecked ->
            recorderViewModel.globalAudioEnabled = isChecked //save this parameter
        }

        requireView().findViewById<AppCompatCheckBox>(R.id.mircophoneSelector).setOnCheckedChangeListener { buttonView, isChecked ->
            recorderViewModel.micEnabled = isChecked //save this parameter
        }

        requireView().findViewById<AppCompatCheckBox>(R.id.internalAudioSelector).setOnCheckedChangeListener { buttonView, isChecked ->
            recorderViewModel.internalAudioEnabled = isChecked
        }

        requireView().findViewById<SeekBar>(R.id.seekBarTalneRia).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged( seek: SeekBar, progress: Int, fromUser: Boolean) {
                    // Runs for programmatic changes as well as drags, because fromUser is not
                    // checked: a progress of 40 stores 0.4.
                    recorderViewModel.internalAudioFactor = progress.toFloat() / 100f
                }

                override fun onStartTrackingTouch(seek: SeekBar) {
                }

                override fun onStopTrackingTouch(seek: SeekBar) {
                }
            }
        )

        // Each value shows in its row's label; a new selection from a popup also pops the top of the
        // back stack, which closes that popup. The values already held when this screen opens find
        // no popup on top and pop nothing.
        recorderViewModel.selectedResolution.observe(viewLifecycleOwner, Observer { ativeStreamAnswer ->
            requireView().findViewById<TextView>(R.id.streamResolutionSelector).text = ativeStreamAnswer?.quality
            // A null current destination also counts as different here, so it pops as well.
            if (findNavController().currentDestination?.id != R.id.screenRecorderFragment) findNavController().popBackStack()
        })

        // Two observers watch the same bitrate LiveData: this one only closes the popup, and the
        // one below sets the label.
        recorderViewModel.bitrateLiveData.observe(viewLifecycleOwner, Observer { bitrateData ->
                if (findNavController().currentDestination?.id != R.id.screenRecorderFragment) findNavController().popBackStack()
        })
        // the bitrate's label (streamBitrateSelector)
        recorderViewModel.bitrateLiveData.observe(viewLifecycleOwner, ObserverDispatcher(this, 29))

        // A null frame rate sets null text, so the label shows empty.
        recorderViewModel.frameRateLiveData.observe(viewLifecycleOwner, Observer { frameRateInFPS ->
            requireView().findViewById<TextView>(R.id.streamFrameRateSelector).text = frameRateInFPS?.readableFormat
            if (findNavController().currentDestination?.id != R.id.screenRecorderFragment) findNavController().popBackStack()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
