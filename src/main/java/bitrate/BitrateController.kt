package bitrate

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import gg.veldafen.android.R
import kotlin.math.ceil
import overlaycontrols.OverlayViewModel
import video.resolution.Resolution

class BitrateController(
    val rootView: View,
    val viewModel: OverlayViewModel,
    val bitrateRange: Resolution.ResolutionPreset?
) {
    companion object {
        /**
         * Shared across instances; BITRATE_STEPS means no tick has been chosen yet.
         */
        var currentStep = BITRATE_STEPS // The current "tick mark" the bitrate seekbar is on.
    }

    /** Forgets the chosen tick, so the next controller shows the bitrate from the defaults again (player.ViewClickListener 14 below Android Q). */
    fun reset() { currentStep = BITRATE_STEPS }

    init {
        rootView.findViewById<TextView>(R.id.minBitrate).text = "${bitrateRange?.minBitRate} Mbps"
        rootView.findViewById<TextView>(R.id.maxBitrate).text = "${bitrateRange?.maxBitRate} Mbps"

        // bitrateRange must be non-null; the !! throws otherwise.
        val stepSize = (bitrateRange!!.maxBitRate - bitrateRange.minBitRate) / (BITRATE_STEPS - 1)
        val bitrateSeekBar = rootView.findViewById<SeekBar>(R.id.bitrateSeekbar)

        // With the defaults untouched the maximum is shown. A chosen tick shows its bitrate.
        // Otherwise the tick is recovered from the bitrate stored in recorderEvents.
        if (viewModel.bitrateCap == BITRATE_STEPS &&
            currentStep == BITRATE_STEPS &&
            viewModel.recorderEvents.value == null) {
            rootView.findViewById<TextView>(R.id.selectedBitrate).text =
                String.format("%.2f", bitrateRange.maxBitRate) + " Mbps"
        } else if (currentStep != BITRATE_STEPS) {
            val minBitRate = bitrateRange.minBitRate
            val newBitRate = (minBitRate + (stepSize * currentStep)) * MBPS

            rootView.findViewById<TextView>(R.id.selectedBitrate).text =
                String.format("%.2f", newBitRate / MBPS) + " Mbps"
        } else {
            // Derive the current step from the stored bitrate.
            viewModel.recorderEvents.value?.let {
                // ceil rounds up to the next tick: 3.5 Mbps with min 2 and step 1 gives 1.5, so
                // tick 2.
                currentStep = ceil(((it.toFloat() / MBPS - bitrateRange.minBitRate) / stepSize).toDouble().toFloat()).toInt()
                (it.toFloat() / MBPS).also { bitrate ->
                    rootView.findViewById<TextView>(R.id.selectedBitrate).text =
                        String.format("%.2f", bitrate) + " Mbps"
                }
            }
        }

        // Move the seekbar to the current step
        bitrateSeekBar.progress = currentStep

        // Add bitrate seekbar listener
        rootView.findViewById<View>(R.id.bitrate_slider).findViewById<SeekBar>(R.id.bitrateSeekbar)
            .setOnSeekBarChangeListener(BitrateSeekBarListener(this))
    }
}
