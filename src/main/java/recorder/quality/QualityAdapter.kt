/*
 * Shows each quality option as a radio button in a list and keeps one row checked through the
 * shared selectedIndex. Binding lets the row matching currentQuality claim selectedIndex, then
 * checks only the row at that index. A checked button hands control to QualityCheckListener, which
 * reports the choice and moves the index.
 */
package recorder.quality

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import app.rooms.adapter.RoomCardClickListener

import gg.veldafen.android.R


class QualityAdapter(
    val items: List<QualityModel>,
    val context: Context,
    val currentQuality: QualityModel?,
    var selectedIndex: Int,
    val onQualitySelected: (QualityModel) -> Unit
) : RecyclerView.Adapter<QualityAdapter.QualityViewHolder>() {

    override fun onBindViewHolder(holder: QualityViewHolder, position: Int) {
        holder.qualityButton.text = items[position].quality

        // Each time the row whose value equals currentQuality is bound, selectedIndex is set back
        // to that row.
        if (currentQuality != null && currentQuality.value == items[position].value) {
            items[position].selected = true
            selectedIndex = position
        }

        // Cleared first so that setting isChecked below on a recycled holder does not fire a
        // listener left from an earlier position.
        holder.qualityButton.setOnCheckedChangeListener(null)
        // With selectedIndex at -1, the button's check state and the item's selected flag are left
        // as they were.
        if (selectedIndex != -1) {
            holder.qualityButton.isChecked = selectedIndex == position
            items[position].selected = selectedIndex == position
        }

        holder.itemView.setOnClickListener(RoomCardClickListener(holder, this, position, 1))
        // Attached only after the check state is set, so only later changes reach
        // QualityCheckListener.
        holder.qualityButton.setOnCheckedChangeListener(QualityCheckListener(holder, this, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QualityViewHolder {
        return QualityViewHolder(
            LayoutInflater.from(context).inflate(R.layout.record_quality_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class QualityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val qualityButton: RadioButton = itemView.findViewById(R.id.rbStreamQuality)
    }
}
