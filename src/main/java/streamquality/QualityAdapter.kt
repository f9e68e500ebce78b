/*
 * Shows stream qualities as radio rows and tracks one selection through selectedPosition. Each
 * bind checks the row whose value matches selectedQuality, or a recommended row when
 * selectedQuality is null. It also writes the result into the model's select flag. Per-bind
 * QualityClickListener and QualityCheckedListener instances carry the row position, report the
 * chosen model through qualitySelected, and queue a rebind of the previously selected row.
 */
package streamquality

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R

/**
 * Adapter Class to show list of available stream qualities to select from
 * */
class QualityAdapter(
        val streamQualityList: List<StreamQualityModel>,
        val context: Context,
        val selectedQuality: StreamQualityModel?,
        var selectedPosition: Int = -1,
        val qualitySelected: (StreamQualityModel) -> Unit

) : RecyclerView.Adapter<QualityAdapter.QualityViewHolder>() {


    override fun onBindViewHolder(holder: QualityViewHolder, position: Int) {
        holder.radioButton.text = streamQualityList[position].quality
        holder.qualityDetails.text = streamQualityList[position].network_req
        holder.itemView.isClickable = streamQualityList[position].enabled
        holder.radioButton.isEnabled = streamQualityList[position].enabled
        holder.recommendedLabel.visibility = if (streamQualityList[position].recommended) View.VISIBLE else View.GONE
        // With no prior choice, a recommended row becomes selected when it is bound; if several
        // rows are recommended, the last one bound wins.
        if (streamQualityList[position].recommended && selectedQuality == null) {
            streamQualityList[position].select = true
            selectedPosition = position
        }
        if (selectedQuality != null && selectedQuality.value == streamQualityList[position].value) {
            streamQualityList[position].select = true
            selectedPosition = position
        }
        // The listener is detached first so that setting isChecked on a recycled holder does not
        // fire the listener left over from its previous position.
        holder.radioButton.setOnCheckedChangeListener(null)
        // A value of -1 means nothing is selected, so the radio state and select flag are left as
        // they were.
        if (selectedPosition != -1) {
            holder.radioButton.isChecked = selectedPosition == position
            streamQualityList[position].select = selectedPosition == position
        }
        holder.itemView.setOnClickListener(QualityClickListener(holder, this, position))
        // setOnClickListener makes the view clickable again, so the enabled flag is reapplied
        // here; the assignment made earlier in this method would otherwise be lost.
        holder.itemView.isClickable = streamQualityList[position].enabled
        holder.radioButton.setOnCheckedChangeListener(QualityCheckedListener(holder, this, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QualityViewHolder {
        return QualityViewHolder(LayoutInflater.from(context).inflate(R.layout.stream_quality_item, parent, false))
    }

    override fun getItemCount() = streamQualityList.size

    /**
     * Holder class for row views
     * */
    inner class QualityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radioButton: RadioButton = itemView.findViewById(R.id.rbStreamQuality)!!
        val qualityDetails: TextView = itemView.findViewById(R.id.tvStreamQualityDetails)!!
        val recommendedLabel: TextView = itemView.findViewById(R.id.tvRecommendedText)!!
    }
}
