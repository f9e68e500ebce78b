/*
 * Binds a list of streaming accounts into rows showing a title, subscriber and viewer counts, an
 * avatar and a radio button, with a row checked when its account id equals selectedChannel.
 * Tapping a row checks its radio button, and the ChannelCheckedListener attached at bind time then
 * hands that row's account to selectionListener and redraws every row. The list and the selected
 * id are fixed at construction, so each redraw checks rows again by comparing them with
 * selectedChannel.
 */
package stream.setup.channels

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import gg.veldafen.android.R
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamingAccount
import gg.veldafen.streamer.utils.ui.CircleImageView

class StreamChannelAdapter(val context: Context,
                           val selectedChannel: String,
                           val streamAccountsList: List<StreamingAccount>,
                           val selectionListener: (StreamingAccount) -> Unit
) : RecyclerView.Adapter<StreamChannelAdapter.ChannelViewHolder>() {
    // app.rooms.adapter.MultiClickListener (a row's radio button) reads these.
    val selectionCallback get() = selectionListener
    val accounts get() = streamAccountsList

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        holder.channelName.text = streamAccountsList[position].title
        // Without statistics, this method does not set the description. With them, a
        // subscriberCount of 1200 and a viewCount of 35 give "1200 subscribers · 35 viewers".
        if(streamAccountsList[position].statistics != null) {
            holder.channelDescription.text = "${streamAccountsList[position].statistics?.subscriberCount} subscribers" + " · " +  "${streamAccountsList[position].statistics?.viewCount}" + " viewers"
        }

        // The listener is detached before the checked state is reset, so these programmatic
        // changes do not fire a selection. The new listener is attached only after the state is
        // final.
        holder.radioButton.setOnCheckedChangeListener(null)
        holder.radioButton.isChecked = false
        if (streamAccountsList[position]._id == selectedChannel) {
            holder.radioButton.isChecked = true
            val selectedAccount = streamAccountsList[position]
        }

        // A row tap only checks the radio button, so it goes through the same listener as a direct
        // tap. If the button is already checked, setting it to true again is not a change and no
        // callback fires.
        holder.itemView.setOnClickListener {
            holder.radioButton.isChecked = true
        }


        // The listener holds the adapter and this position, so it reads the account from
        // streamAccountsList when it fires.
        val channelCheckedListener = ChannelCheckedListener(this, position)
        holder.radioButton.setOnCheckedChangeListener(channelCheckedListener)

        // Loads the avatar if platform avatar exists
        if(streamAccountsList[position].thumbnailUrl != null) {
            // No image load starts when the thumbnail URL is null.
            Glide.with(context)
                .load(streamAccountsList[position].thumbnailUrl)
                .into(holder.channelAvatar)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        return ChannelViewHolder(
            LayoutInflater.from(context).inflate(R.layout.stream_channel_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return streamAccountsList.size
    }

    /**
     * The four row views are looked up once per inflated row, and every later bind reuses them.
     */
    inner class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radioButton: RadioButton = itemView.findViewById(R.id.channelRadioBtn)
        val channelName: TextView = itemView.findViewById(R.id.channelName)
        val channelDescription: TextView = itemView.findViewById(R.id.description)
        val channelAvatar: CircleImageView = itemView.findViewById(R.id.ivChannel)
    }
}
