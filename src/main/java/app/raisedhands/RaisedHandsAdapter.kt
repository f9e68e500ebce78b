/*
 * Lists room members as rows, each with a profile picture, a full name and a speaker icon. Rows
 * are read from the members list by position, so changes to that list must be followed by the
 * matching adapter notification. Every view holder carries the adapter's context and optional
 * listener. This lets the click handler created in onBindViewHolder reach both without going back
 * to the adapter.
 */
package app.raisedhands

import app.inappnotifications.ClickRouter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import gg.veldafen.android.R

class RaisedHandsAdapter(
    private val context: Context,
    private val members: ArrayList<RoomMemberInfo>,
    private val listener: RaisedHandListener?,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_raise_hand_option, parent, false)

        return RaisedHandViewHolder(view, context, listener)
    }

    override fun getItemCount() = members.size

    override fun onBindViewHolder(viewHolderParent: RecyclerView.ViewHolder, position: Int) {
        // The cast only holds because onCreateViewHolder builds nothing but RaisedHandViewHolder.
        val viewHolder = viewHolderParent as RaisedHandViewHolder
        val roomMemberInfo = members[position]
        val context = viewHolder.context
        val requestBuilder = Glide
            .with(context)
            .load(roomMemberInfo.profilePicUrl)
            .skipMemoryCache(true)
        requestBuilder
            .placeholder(R.drawable.ic_placeholder_room_club)
            .into(viewHolder.itemView.findViewById<ImageView>(R.id.display_pic))

        // Update the username
        viewHolder.itemView.findViewById<TextView>(R.id.tvUserName).text =
            context.getString(
                R.string.first_name_last_name,
                roomMemberInfo.firstName,
                roomMemberInfo.lastName
            )

        // The icon is reset to unselected on every bind so that a recycled row does not keep the
        // state of its previous member.
        viewHolder.itemView.findViewById<ImageView>(R.id.make_speaker_icon).apply {
            this.isSelected = false
            setOnClickListener(ClickRouter(2, roomMemberInfo, this, viewHolder))
        }
    }

    interface RaisedHandListener {
        fun onMemberClick(roomMemberInfo: RoomMemberInfo)
        /** The row's shout-out toggle (app.inappnotifications.ClickRouter 2): a tap moves the member between publisher and audience. */
        fun onShoutOutToggle(roomMemberInfo: RoomMemberInfo) = onMemberClick(roomMemberInfo)
    }

    class RaisedHandViewHolder(
        itemView: View,
        val context: Context,
        val listener: RaisedHandListener?,
    ) : RecyclerView.ViewHolder(itemView)
}
