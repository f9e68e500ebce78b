package bitrate

import android.widget.SeekBar
import android.widget.TextView
import gg.veldafen.android.R

class BitrateSeekBarListener(private val presenter: BitrateController) : SeekBar.OnSeekBarChangeListener {

    /**
     * Does nothing until a preset is set. The step goes into the shared companion field so a new
     * BitrateController restores it.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // If resolution preset/max bitrate has been set...
        presenter.bitrateRange?.let {
            // Update current progress step.
            BitrateController.currentStep = progress
            // Get min and max and interval from the bitrate based off of the progress tick marks on the seekbar.
            val minBitRate = it.minBitRate
            val maxBitRate = it.maxBitRate
            val stepSize = (maxBitRate - minBitRate) / (BITRATE_STEPS - 1)

            // "Rewrite" the bitrate according to the progress tick mark we land on.
            val newBitrate = (minBitRate + (stepSize * progress)) * MBPS
            // Update livedata with new bitrate.
            presenter.viewModel.recorderEvents.postValue(newBitrate.toInt())
            // Update text view window with newly selected bitrate.
            val selectedBitrate = presenter.rootView.findViewById<TextView>(R.id.selectedBitrate)
            selectedBitrate.text = String.format("%.2f", newBitrate / MBPS) + " Mbps"
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
