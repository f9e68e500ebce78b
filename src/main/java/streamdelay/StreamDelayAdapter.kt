/*
 * Binds stream delay choices to rows that each hold a title, a subtitle, a Glide-loaded icon and a
 * radio button. The mutable selectedIndex is shared with both listeners, which read and move it.
 * Each bind resets it from the starting delay and rewires both listeners for its position.
 */
package streamdelay

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.elveRel.bottomSheet.streamDelay.StreamDelayModel

class StreamDelayAdapter(
    val delayList: List<StreamDelayModel>,
    val context: Context,
    val selectedDelay: StreamDelayModel?,
    var selectedIndex: Int,
    val delaySelected : (StreamDelayModel) -> Unit,
) :
    RecyclerView.Adapter<StreamDelayAdapter.DelayViewHolder>() {

    override fun onBindViewHolder(holder: DelayViewHolder, position: Int) {
        val pos = holder
        pos.titleView.text = delayList[position].delayTitle
        pos.subtitleView.text = delayList[position].delaySubTitle

        Glide.with(context)
            .load(delayList[position].delaySubtitleIcon)
            .into(pos.iconView)
        val sd = selectedDelay

        // With no starting delay, the first row counts as selected, and this is reapplied on every
        // bind.
        if (sd == null) {
            selectedIndex = (0)
        }
        if (sd != null)
            // Rows match the starting delay by delayValueInSec, and the matching row's position
            // becomes selectedIndex.
            if (sd.delayValueInSec == delayList[position].delayValueInSec) {
                selectedIndex = position
            }
        val curIndex = selectedIndex
        // The old listener is removed first, so that setting isChecked below doesn't fire it and
        // report a selection the user never made.
        pos.radioButton.setOnCheckedChangeListener(null)
        // The index is -1 when the starting delay matches no row. The checked state is then left
        // as the recycled view had it.
        if (curIndex != -1) {
            pos.radioButton.isChecked = (curIndex == position)
        }
        pos.itemView.setOnClickListener(DelayClickListener(this, position, 0))
        pos.radioButton.setOnCheckedChangeListener(DelayCheckedListener(pos, this, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DelayViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.stream_delay_list_item, parent, false)
        return DelayViewHolder(itemView)
    }

    override fun getItemCount() = delayList.size

    inner class DelayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radioButton = itemView.findViewById<RadioButton>(R.id.rbTelraNo)!!
        val titleView = itemView.findViewById<TextView>(R.id.tvTelraNoTitle)!!
        val iconView = itemView.findViewById<ImageView>(R.id.ivTelraNoSubTitle)!!
        val subtitleView = itemView.findViewById<TextView>(R.id.tvTelraNoSubTitle)!!
    }
}
