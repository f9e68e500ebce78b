/*
 * Runs after each layout change of the controller's root view and copies the model values into the
 * switch and the seek bar wherever they differ. While it writes, it detaches the control's
 * listener, so the change it makes is not sent back to the models. It reattaches the controller's
 * own listener objects afterwards.
 */
package app.audioslider

import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.SwitchCompat
import gg.veldafen.android.R

class SwitchSyncListener(
    val sliderView: AudioSliderController,
    val switchView: SwitchCompat
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (sliderView.viewModel.micMuted != switchView.isChecked) {
            switchView.setOnCheckedChangeListener(null)
            switchView.isChecked = sliderView.viewModel.micMuted
            switchView.setOnCheckedChangeListener(sliderView.switchListener)
        }
        val viewerCountData =
            sliderView.sharedViewModel.viewerCountData.value
        val seekBar = sliderView.rootView.findViewById<SeekBar>(R.id.seekBar)
        // A null value leaves the bar as it is, unlike syncSeekBarProgress, which falls back to
        // 100.
        if (viewerCountData != null && viewerCountData != seekBar.progress) {
            seekBar.setOnSeekBarChangeListener(null)
            seekBar.progress = viewerCountData
            seekBar.setOnSeekBarChangeListener(sliderView.seekBarListener)
        }
    }
}
