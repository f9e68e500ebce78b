/*
 * Applies the volume bar's value to the player only when a drag ends; moves along the way do
 * nothing, and nothing happens before the player is ready.
 */
package app.player

import android.widget.SeekBar

class VolumeSeekListener(val controller: PlayerSyncController)
    : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val progress = seekBar!!.progress
        controller.youTubePlayer?.setVolume(progress)
    }
}
