/*
 * Reacts when a radio button in a RecyclerView row becomes checked. owningClass picks which of two
 * adapters owns the row. On a check, it activates the button, passes the row's value to the
 * adapter's selection callback and records the row as the selected index. Unchecking does nothing.
 * The holder and owner are cast to the types that owningClass names, so a mismatched pair throws
 * ClassCastException.
 */
package app.bottomsheet

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import bitrate2.BitrateAdapter

class ItemCheckedListener(
    private val holder: RecyclerView.ViewHolder, private val owner: RecyclerView.Adapter<*>, private val position: Int, private val owningClass: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        // 0 means the owner is a ValueListAdapter, anything else a BitrateAdapter
        when (owningClass) {
            0 -> {
                val valueHolder = holder as ValueListAdapter.ValueViewHolder
                val valueListAdapter = owner as ValueListAdapter
                if (isChecked) {
                    valueHolder.radioButton.isActivated = true
                    // If values is null, onValueSelected receives "". selectedIndex is updated
                    // only after the callback.
                    valueListAdapter.onValueSelected(valueListAdapter.values?.get(position) ?: "")
                    if (valueListAdapter.selectedIndex == null || valueListAdapter.selectedIndex != position) {
                        valueListAdapter.selectedIndex = position
                    }
                }
            }

            else -> {
                val bitrateViewHolder = holder as BitrateAdapter.BitrateViewHolder
                val bitrateAdapter = owner as BitrateAdapter
                if (isChecked) {
                    bitrateViewHolder.radioButton.isActivated = true
                    // bitrates[position] is read by index, so a position outside the list throws
                    // before any state changes.
                    bitrateAdapter.onSelected(bitrateAdapter.bitrates[position])
                    // Before the index moves, the previously selected row is rebound so it can
                    // redraw. Checking the row that is already selected skips this.
                    if (bitrateAdapter.selectedIndex != position) {
                        bitrateAdapter.notifyItemChanged(bitrateAdapter.selectedIndex)
                        bitrateAdapter.selectedIndex = position
                    }
                }
            }
        }
    }
}
