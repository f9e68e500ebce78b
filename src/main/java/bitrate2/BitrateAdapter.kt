/*
 * Shows the bitrate options as radio rows and keeps at most one of them checked. Each bind labels
 * the row with readableFormat, matches the row against the preselected bitrate by bitrateValue,
 * and checks the row only when its position equals selectedIndex, writing the model's select flag
 * to match. The click and check listeners get the holder, this adapter and the bound position, and
 * reach the callback and the list through onSelected and bitrates.
 */
package bitrate2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.ItemCheckedListener
import app.bottomsheet.ItemClickListener
import gg.veldafen.android.R

internal class BitrateAdapter(
    private val bitrateList: List<BitrateModel>,
    private val context: Context,
    private val selectedBitrate: BitrateModel?,
    var selectedIndex : Int,
    private val bitrateSelected: (BitrateModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // The row listeners (app.bottomsheet ItemClickListener/ItemCheckedListener) read these.
    val onSelected get() = bitrateSelected
    val bitrates get() = bitrateList

    inner class BitrateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so rebinding a recycled row needs no further view search.
         */
        val radioButton: RadioButton = itemView.findViewById(R.id.rbStreamQuality)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bitrateViewHolder = holder as BitrateViewHolder
        bitrateViewHolder.radioButton.text = bitrateList[position].readableFormat

        //check if this is the initial setting found in Prefs
        selectedBitrate?.let {
            // Compares only bitrateValue, because the data class equality also includes select and
            // would miss a model whose flag differs.
            if (it.bitrateValue == bitrateList[position].bitrateValue){
                bitrateList[position].select = true
                selectedIndex = position
            }

        }
        // Clears the listener a recycled holder kept from an earlier bind, so setting isChecked
        // below does not fire it for the wrong position.
        bitrateViewHolder.radioButton.setOnCheckedChangeListener(null)
        //check interacted state
        if(selectedIndex != -1) {
            // With selectedIndex 2 and four rows, only row 2 is checked; rows 0, 1 and 3 are
            // unchecked.
            bitrateViewHolder.radioButton.isChecked = selectedIndex == position
            bitrateList[position].select = selectedIndex == position

        }
        // The position is captured at bind time and goes to the listener together with this
        // adapter.
        bitrateViewHolder.itemView.setOnClickListener(ItemClickListener(bitrateViewHolder, this, position, 1))

        bitrateViewHolder.radioButton.setOnCheckedChangeListener(
            ItemCheckedListener(
                bitrateViewHolder,
                this,
                position,
                1
            )
        )


    }

    /**
     * Inflated against the parent for its layout params but not attached, since RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BitrateViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.record_quality_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return bitrateList.size
    }
}
