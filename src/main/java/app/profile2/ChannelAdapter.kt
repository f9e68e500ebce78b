/*
 * Shows each streaming account as a row with its title, counts and thumbnail, and passes the
 * account to the constructor's callback when its remove label is tapped. accountList is read on
 * every bind, so later list changes show only after the adapter is notified.
 */
package app.profile2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamingAccount
import gg.veldafen.streamer.utils.ui.CircleImageView

class ChannelAdapter(
    private val context: Context,
    private val accountList: List<StreamingAccount>,
    private val streamingAccount: (StreamingAccount) -> Unit
) : RecyclerView.Adapter<ViewHolder>() {

    /** Hands a removed account to the callback (MultiClickListener's last branch). */
    val onRemove: (StreamingAccount) -> Unit get() = streamingAccount

    class ChannelViewHolder(itemView: View) : ViewHolder(itemView) {
        val channelName: TextView = itemView.findViewById(R.id.tvChannelName)
        val channelImage: CircleImageView = itemView.findViewById(R.id.ivChannel)
        val subscribersText: TextView = itemView.findViewById(R.id.tvSubscribers)
        val removeButton: TextView = itemView.findViewById(R.id.tvRemove)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ChannelViewHolder(
            LayoutInflater.from(context).inflate(R.layout.streaming_channel_item, parent, false)
        )
    }

    override fun getItemCount(): Int = accountList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // onCreateViewHolder only returns ChannelViewHolder, so this cast holds; a second view
        // type would throw here.
        val currentItem = holder as ChannelViewHolder

        val account = accountList[position]
        currentItem.channelName.text = account.title
        val statistics = account.statistics
        // Rows are reused, so both branches set the text; the empty string clears counts left by a
        // previous account. Example: 1200 subscribers and 50000 views give "1200 subscribers ·
        // 50000 views".
        if (statistics != null) {
            val subscriberText = "${statistics.subscriberCount} subscribers · ${statistics.viewCount} views"
            currentItem.subscribersText.text = subscriberText
        } else {
            currentItem.subscribersText.text = ""
        }
        val thumbnailUrl = account.thumbnailUrl
        // Clearing when there is no URL cancels a pending load and drops a recycled row's old
        // picture.
        if (thumbnailUrl != null) {
            Glide.with(context).load(thumbnailUrl).into(currentItem.channelImage)
        } else {
            Glide.with(context).clear(currentItem.channelImage)
        }
        // The listener captures this row's account and replaces the one from the previous binding.
        currentItem.removeButton.setOnClickListener {
            streamingAccount(account)
        }
    }
}
