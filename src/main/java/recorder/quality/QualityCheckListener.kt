/*
 * Reacts when a row's button becomes checked by passing the item to onQualitySelected and moving
 * selectedIndex to this row.
 */
package recorder.quality

import android.widget.CompoundButton

class QualityCheckListener(
    val holder: QualityAdapter.QualityViewHolder,
    val adapter: QualityAdapter,
    val position: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            holder.qualityButton.isActivated = true

            adapter.onQualitySelected(adapter.items[position])
            val previousSelectedIndex = adapter.selectedIndex
            if (previousSelectedIndex != position) {
                // The rebind happens later, after selectedIndex is updated, so the old row is
                // redrawn unchecked.
                adapter.notifyItemChanged(previousSelectedIndex)
                adapter.selectedIndex = position
            }
        }
    }
}
