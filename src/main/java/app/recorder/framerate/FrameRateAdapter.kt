/*
 * Binds each frame rate option to a radio button row and tracks the checked row in selectedIndex,
 * which the bottom sheet seeds and FrameRateCheckedListener updates when the user checks a row.
 * Binding sets the check state with the listener detached, then reattaches it, so only user
 * changes reach frameRateSelected.
 */
package app.recorder.framerate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R
import imagesearch.ItemClickDispatcher

class FrameRateAdapter(
    val frameRateQualityList: ArrayList<FrameRateModel>,
    val context: Context,
    val selectedFrameRate: FrameRateModel?,
    var selectedIndex: Int,
    val frameRateSelected: (frameRateModel: FrameRateModel) -> Unit
) : RecyclerView.Adapter<FrameRateAdapter.FrameRateViewHolder>() {
    override fun onBindViewHolder(holder: FrameRateViewHolder, position: Int) {
        holder.radioButton.text = frameRateQualityList[position].readableFormat
        if(selectedFrameRate != null) {
            // Rows are matched by frameRateValue only, so a model with a different label or select
            // flag still marks this row; this runs on every bind of that row.
            if (selectedFrameRate.frameRateValue == frameRateQualityList[position].frameRateValue) {
                frameRateQualityList[position].select = true
                selectedIndex = position
            }
        }
        // The listener is detached so the isChecked write below doesn't fire the previous listener
        // and report a selection.
        holder.radioButton.setOnCheckedChangeListener(null)
        holder.radioButton.apply {
            // When selectedIndex is -1, rows keep whatever check state and select flag they
            // already had.
            if (selectedIndex != -1) {
                isChecked = selectedIndex == position
                frameRateQualityList[position].select = selectedIndex == position
            }
        }
        holder.itemView.setOnClickListener(ItemClickDispatcher(holder, this, position, 1))
        holder.radioButton.setOnCheckedChangeListener(FrameRateCheckedListener(holder, this, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameRateViewHolder {
        return FrameRateViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.record_quality_item, parent, false)
        )
    }

    override fun getItemCount(): Int = frameRateQualityList.size

    inner class FrameRateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radioButton: RadioButton = itemView.findViewById(R.id.rbStreamQuality)
    }
}
