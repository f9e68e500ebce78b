/*
 * Reacts only when a row's radio button becomes checked. It marks the button activated and reports
 * that row's model through the adapter's callback. It then rebinds the previously checked row so
 * it unchecks, and moves selectedIndex to this row.
 */
package app.recorder.framerate

import android.widget.CompoundButton

class FrameRateCheckedListener(
    private val holder: FrameRateAdapter.FrameRateViewHolder,
    private val adapter: FrameRateAdapter,
    private val position: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            holder.radioButton.isActivated = true
            adapter.frameRateSelected(adapter.frameRateQualityList[position])
            if (adapter.selectedIndex != position) {
                adapter.notifyItemChanged(adapter.selectedIndex)
                adapter.selectedIndex = position
            }
        }
    }
}
