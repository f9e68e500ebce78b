/*
 * Handles a tap on a whole row by checking its radio, reporting its model through qualitySelected
 * and, when the selection moved, queueing a rebind of the previous row. If the radio was
 * unchecked, setting isChecked also runs the row's QualityCheckedListener.
 */
package streamquality

import android.view.View

/**
 * Class to handle item click in adapter
 * */
class QualityClickListener(private val holder: QualityAdapter.QualityViewHolder,
                           private val adapter: QualityAdapter,
                           private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.radioButton.isChecked = true
        holder.radioButton.isActivated = true
        adapter.qualitySelected.invoke(adapter.streamQualityList[position])

        if(adapter.selectedPosition != position) {
            adapter.notifyItemChanged(adapter.selectedPosition)
            adapter.selectedPosition = position
        }
    }
}
