/*
 * Shows club members in a RecyclerView, each row with the member's name and a rounded avatar.
 * Every row uses one holder type, which binds a FollowMember and passes row taps to the click
 * listener given at construction. In the app that listener is a FollowMemberClickHandler.
 */
package app.club

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.recycler.BindableViewHolder
import com.bumptech.glide.Glide
import com.dravaro.network.data.clubdetail.FollowMember
import gg.veldafen.android.R

class FollowMembersAdapter(
    private val context: Context,
    membersList: ArrayList<FollowMember>,
    isModerator: Boolean,
    eventListener: FollowMemberClickHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the caller's list itself rather than a copy, so later changes to it show only after
     * the adapter is notified.
     */
    val members: ArrayList<FollowMember> = membersList

    private val listener: MemberClickListener = eventListener

    class MemberViewHolder(
        private val view: View,
        private val context: Context,
        val listener: MemberClickListener
    ) : BindableViewHolder(view) {

        override fun bind(data: Any?) {
            // Anything other than a FollowMember is ignored, and the row keeps whatever it showed
            // before.
            if (data is FollowMember) {
                val tvName = view.findViewById<TextView>(R.id.tvUserName)
                tvName.setText(data.name)

                // The placeholder drawable serves as the thumbnail request until the member's
                // image loads. Both get a center crop and 48 px corner rounding, so they look
                // alike.
                Glide
                    .with(context)
                    .load(data.thumbnailUrl)
                    .thumbnail(
                        Glide
                            .with(context)
                            .load(R.drawable.room_member_placeholder)
                            .transform(
                                CenterCrop(),
                                RoundedCorners(48)
                            )
                    )
                    .transform(
                        CenterCrop(),
                        RoundedCorners(48)
                    )
                    .into(view.findViewById<ImageView>(R.id.display_pic))

                // The listener is set again on each bind, so a recycled row reports the member it
                // currently shows.
                itemView.setOnClickListener {
                    listener.onMemberClick(data)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MemberViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_follow_member, parent, false),
            context,
            listener
        )
    }

    /**
     * The cast holds because onCreateViewHolder only makes MemberViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BindableViewHolder).bind(members[position])
    }

    override fun getItemCount(): Int {
        return members.size
    }

    interface MemberClickListener {
        fun onMemberClick(user: FollowMember)
    }
}
