/*
 * Shows subscriber rows in a RecyclerView, bound from the public items list. Each row is inflated
 * from the subscriber overlay item layout. Binding loads the avatar URL through Glide with a
 * center crop and sets the name and detail texts.
 */
package subscribers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gg.veldafen.android.R
import gg.veldafen.streamer.utils.ui.CircleImageView

class SubscribersAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<SubscribersOverlayModel>()
    /**
     * Returns the same list object as items, not a copy. Nothing here notifies the adapter, so
     * whoever edits the list must do that.
     */
    val subscribers: ArrayList<SubscribersOverlayModel> get() = items

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns only SubscriberViewHolder, whatever
        // the viewType.
        val viewHolder = holder as SubscriberViewHolder

        Glide.with(context).load(items[position].imgUrl).centerCrop().into(viewHolder.avatar)
        viewHolder.userName.text = items[position].userName
        viewHolder.userDetail.text = items[position].userDetail
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SubscriberViewHolder(LayoutInflater.from(context).inflate(R.layout.subscriber_overlay_item, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class SubscriberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: CircleImageView = itemView.findViewById(R.id.ivUser)
        val userName: TextView = itemView.findViewById(R.id.tvUserName)
        val userDetail: TextView = itemView.findViewById(R.id.tvUserDetail)
    }
}
