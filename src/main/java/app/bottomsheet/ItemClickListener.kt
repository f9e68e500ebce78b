/*
 * Reacts to a tap on a row of one of the same two adapters, picked by owningClass. The tap marks
 * the radio button checked and activated, reports the row's value and records the row as the
 * selected index. The casts assume the holder and owner match owningClass.
 */
package app.bottomsheet

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import bitrate2.BitrateAdapter

class ItemClickListener(
    private val holder: RecyclerView.ViewHolder, private val owner: RecyclerView.Adapter<*>, private val position: Int, private val owningClass: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // 0 means the owner is a ValueListAdapter, anything else a BitrateAdapter
        when (owningClass) {
            0 -> {
                val valueHolder = holder as ValueListAdapter.ValueViewHolder
                val valueListAdapter = owner as ValueListAdapter
                // The button is checked here in code, so tapping anywhere on the row selects it,
                // not only tapping the button.
                valueHolder.radioButton.isChecked = true
                valueHolder.radioButton.isActivated = true
                // If values is null, onValueSelected receives "". It runs before selectedIndex
                // moves, so the callback still sees the previous index.
                valueListAdapter.onValueSelected(valueListAdapter.values?.get(position) ?: "")
                if (valueListAdapter.selectedIndex == null || valueListAdapter.selectedIndex != position) {
                    valueListAdapter.selectedIndex = position
                }
            }

            else -> {
                val bitrateViewHolder = holder as BitrateAdapter.BitrateViewHolder
                val bitrateAdapter = owner as BitrateAdapter
                bitrateViewHolder.radioButton.isChecked = true
                bitrateViewHolder.radioButton.isActivated = true
                // bitrates[position] throws if the position is stale or out of range.
                bitrateAdapter.onSelected(bitrateAdapter.bitrates[position])

                // The old selection's row is rebound before selectedIndex changes. Tapping the
                // current row again sends the callback but does not refresh anything.
                if (bitrateAdapter.selectedIndex != position) {
                    bitrateAdapter.notifyItemChanged(bitrateAdapter.selectedIndex)
                    bitrateAdapter.selectedIndex = position
                }
            }
        }
    }
}
