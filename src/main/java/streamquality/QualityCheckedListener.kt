/*
 * Reacts to a row's radio becoming checked by reporting that row's model through qualitySelected.
 * When the selection moved, it rebinds the old row and records the new position; unchecking does
 * nothing.
 */
package streamquality

import android.widget.CompoundButton

/**
 * Class to handle checked change listener in adapter
 * */
class QualityCheckedListener(private val holder: QualityAdapter.QualityViewHolder, private val adapter: QualityAdapter, private val position: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if(isChecked){
            holder.radioButton.isActivated = true
            adapter.qualitySelected.invoke(adapter.streamQualityList[position])
            // The requested rebind runs later, after selectedPosition is updated, so the old row
            // then binds as unchecked.
            if(adapter.selectedPosition != position) {
                adapter.notifyItemChanged(adapter.selectedPosition)
                adapter.selectedPosition = position
            }
        }
    }
}
