/*
 * Keeps an audio slider panel and two shared models in step. On construction it sets the mic
 * switch from viewModel.micMuted and the seek bar from sharedViewModel.viewerCountData, then
 * attaches listeners. Seek bar moves are posted back into viewerCountData. A SwitchSyncListener on
 * rootView pulls both model values back into the controls after each layout change.
 */
package app.audioslider

import android.util.Log
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.SwitchCompat
import app.chat.reactions.ClickListener
import app.ui.listeners.CheckedChangeListener
import gg.veldafen.android.R
import overlay.OverlayState
import overlaycontrols.OverlayViewModel

class AudioSliderController(
    val rootView: View,
    val viewModel: OverlayViewModel,
    val sharedViewModel: OverlayState
) {
    internal val switchListener = CheckedChangeListener(this, 3)
    val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
            // Fires for user drags and for code that sets progress while this listener is
            // attached, so every such change is posted.
            sharedViewModel.viewerCountData.postValue(progress)
        }
        override fun onStartTrackingTouch(seek: SeekBar) = Unit
        override fun onStopTrackingTouch(seek: SeekBar) = Unit
    }

    init {
        Log.d("TalneRiaView", "TalneRiaView: created")
        rootView.findViewById<SwitchCompat>(R.id.audioSwitch).isChecked = viewModel.micMuted
        // Runs before the seek bar listener is attached at the next line, so the starting value is
        // not posted back into viewerCountData.
        syncSeekBarProgress()
        rootView.findViewById<View>(R.id.audio_slider).findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(seekBarListener)
        val switchView = rootView.findViewById<View>(R.id.audio_slider).findViewById<SwitchCompat>(R.id.audioSwitch)
        switchView.setOnCheckedChangeListener(switchListener)
        rootView.findViewById<View>(R.id.audio_slider).setOnClickListener(ClickListener(3))
        rootView.addOnLayoutChangeListener(SwitchSyncListener(this, switchView))
    }

    fun syncSeekBarProgress() {
        val seekBar = rootView.findViewById<SeekBar>(R.id.seekBar)
        val progress = sharedViewModel.viewerCountData.value
        // With no value yet the bar starts at 100; with a value of 40 it starts at 40.
        seekBar.progress = progress ?: 100
    }

}
