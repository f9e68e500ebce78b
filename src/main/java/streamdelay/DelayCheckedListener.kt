/*
 * Reacts only when a row's radio button becomes checked: it marks the button activated, passes
 * that row's delay to the adapter's callback, and, when another row held the selection, asks the
 * adapter to redraw that row and records this position.
 */
package streamdelay

import android.widget.CompoundButton

class DelayCheckedListener(
    val holder: StreamDelayAdapter.DelayViewHolder,
    val adapter: StreamDelayAdapter,
    val position: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            holder.radioButton.isActivated = true
            adapter.delaySelected(adapter.delayList[position])
            val previousSelectedIndex = adapter.selectedIndex
            if (adapter.selectedIndex != position) {
                adapter.notifyItemChanged(previousSelectedIndex)
                adapter.selectedIndex = position
            }
        }
    }
}
