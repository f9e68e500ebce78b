/*
 * Feeds a RecyclerView with a room's member list under a header row. Position 0 is a count tag,
 * position 1 shows the first member as host, and each later position p shows membersList[p-1].
 * getItemViewType picks the row kind from the position alone, onCreateViewHolder inflates the
 * layout and holder for that kind, and onBindViewHolder hands each holder its data. Member rows
 * read mute state through the adapter's isMuted, which looks into the shared muteStatusInfo map at
 * bind time, and they report actions to the listener given at construction.
 */
package app.mute

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clicks2.MemberActionsFragmentListener
import app.recycler.BindableViewHolder
import app.tagging.DispatchClickListener
import com.bumptech.glide.Glide
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.util.AudioRoomCommonUtils
import gg.veldafen.android.R

class ChatMembersListAdapter(
    private val context: Context,
    private val showSpeakerControls: Boolean,
    private val membersList: List<RoomMemberInfo>,
    private val muteStatusInfo: LinkedHashMap<Int, Boolean>,
    eventListener: MemberActionsFragmentListener
) : RecyclerView.Adapter<BindableViewHolder>() {

    /**
     * The fragment listener is kept only as a MemberActionListener, so member rows can reach just
     * the speaker-toggle and remove callbacks.
     */
    private val eventListener: MemberActionListener = eventListener

    /** The rows' list; ObserverDispatch kind 9 refills it in place (it is built mutable). */
    val members: MutableList<RoomMemberInfo> get() = membersList as MutableList<RoomMemberInfo>

    /**
     * The type depends only on position, so the header and host rows stay fixed even when the list
     * changes. For a list of 3 members, positions 0, 1, 2 and 3 give types 3, 1, 4 and 4.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> MemberViewType.OTHER_TAG.value
            position == 1 -> MemberViewType.HOST.value
            else -> MemberViewType.INACTIVE_MEMBER.value
        }.also { viewType ->
            Log.d("MembersListAdapter", "getItemViewType: position $position value $viewType")
        }
    }

    /**
     * Positions shift by one for the header. Position 1 takes membersList[0] through the host
     * holder, and a member holder at position p takes membersList[p-1], so p=2 shows
     * membersList[1]. The tag row gets the full size, host included.
     */
    override fun onBindViewHolder(holder: BindableViewHolder, position: Int) {
        when (holder) {
            is MemberViewHolder -> {
                holder.bind(membersList[position-1])         // position 0 is the tag row
            }
            is HostViewHolder -> {
                holder.bind(membersList[0])
            }
            is MemberTagViewHolder -> {
                holder.bind(membersList.size)
            }
            else -> {
                holder.bind(null)
            }
        }
    }

    /**
     * Host and ordinary members share item_members_list_view, and the host holder hides that
     * layout's controls itself. Every type other than HOST and OTHER_TAG gets a member holder,
     * whose remove rule is driven by showSpeakerControls.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder {
        return when (viewType) {
            MemberViewType.HOST.value -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_members_list_view, parent, false)
                HostViewHolder(context, view)
            }
            MemberViewType.OTHER_TAG.value -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_member_tag, parent, false)
                MemberTagViewHolder(view, context)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_members_list_view, parent, false)
                MemberViewHolder(
                    view, context, showSpeakerControls,
                    eventListener, ::isMuted
                )
            }
        }
    }

    /**
     * One extra row is added for the header. An empty list still yields 1, so only the tag row
     * shows, with a count of 0.
     */
    override fun getItemCount(): Int {
        return membersList.size+1
    }

    /**
     * Returns true only when the uid has an entry mapped to true; a missing uid or a false entry
     * reads as not muted. The map is read on each call, so rows bound later see changes made to
     * it.
     */
    private fun isMuted(agoraUid: Int): Boolean {
        return this.muteStatusInfo.containsKey(agoraUid)
                && this.muteStatusInfo[agoraUid] ?: false
    }

    /**
     * The values are the view-type ints that RecyclerView uses to keep holders of each kind apart
     * when recycling.
     */
    enum class MemberViewType(val value: Int) {
        ACTIVE_TAG(0),
        HOST(1),
        ACTIVE_MEMBER(2),
        OTHER_TAG(3),
        INACTIVE_MEMBER(4)
    }

    interface MemberActionListener {
        fun onSpeakerToggled(member: RoomMemberInfo)
        fun onRemoveMember(member: RoomMemberInfo)
    }

    /**
     * Shows one non-host member. canRemoveMembers receives the adapter's showSpeakerControls, and
     * isMuted is the adapter's lookup.
     */
    class MemberViewHolder(view: View, private val context: Context,
                           private val canRemoveMembers: Boolean,
                           val listener: MemberActionListener,
                           private val isMuted: (Int) -> Boolean
    ) : BindableViewHolder(view) {

        private val showSpeaker: Boolean = false

        override fun bind(data: Any?) {
            if(data is RoomMemberInfo) {
                // Owners never get a remove button, admins get one only when canRemoveMembers is
                // true, and everyone else always gets one. For example, an admin row with
                // canRemoveMembers false hides it.
                if(!AudioRoomCommonUtils.isOwnerRole(data.role)
                    && (canRemoveMembers || !AudioRoomCommonUtils.isAdminRole(data.role))) {
                    // Visibility is set in both branches because a recycled view may still carry
                    // the state of the member it showed before.
                    itemView.findViewById<ImageView>(R.id.remove).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.remove)
                        .setOnClickListener(DispatchClickListener(5, this, data))
                } else {
                    itemView.findViewById<ImageView>(R.id.remove).visibility = View.GONE
                }

                if(showSpeaker) {
                    val isUnmuted = !this.isMuted(data.agoraUid!!)
                    itemView.findViewById<ImageView>(R.id.speaker_state).isActivated =
                        isUnmuted
                    itemView.findViewById<ImageView>(R.id.speaker_state).setOnClickListener(
                       SpeakerClickListener(isUnmuted, this, data)
                    )
                } else {
                    itemView.findViewById<ImageView>(R.id.speaker_state).visibility = View.GONE
                }

                itemView.findViewById<TextView>(R.id.tvUserName).text = data.firstName

                // The placeholder drawable serves as the thumbnail while the photo loads. Both get
                // the same center crop and 48-pixel rounded corners, so the image keeps its shape
                // when the photo replaces the placeholder.
                Glide.with(context)
                    .load(data.profilePicUrl)
                    .thumbnail(
                        Glide
                            .with(context)
                            .load(R.drawable.room_member_placeholder)
                            .transform(CenterCrop(), RoundedCorners(48))
                    )
                    .transform(CenterCrop(), RoundedCorners(48))
                    .into(itemView.findViewById<ImageView>(R.id.display_pic))
            }
        }

        companion object {
            const val DEFAULT_INDEX = 0
        }
    }

    class MemberTagViewHolder(view: View, context: Context) : BindableViewHolder(view) {

        private val isActiveTag: Boolean = false

        /**
         * The count is whatever the adapter passes, membersList.size, so it includes the host: 3
         * members give "Members (3)", since isActiveTag is false.
         */
        override fun bind(data: Any?) {
            if(data is Int) {
                val membersCount = data
                itemView.findViewById<TextView>(R.id.list_tag).text = when(isActiveTag) {
                    true -> "Active ($membersCount)"
                    else -> "Members ($membersCount)"
                }
            }
        }
    }

    /**
     * Shows the first member with the name formatted through member_host_tag, using the same
     * layout and image handling as member rows.
     */
    class HostViewHolder(private val context: Context, view: View) : BindableViewHolder(view) {
        override fun bind(data: Any?) {
            if(data is RoomMemberInfo) {
                itemView.findViewById<TextView>(R.id.tvUserName).text =
                    context.getString(R.string.member_host_tag, data.firstName)

                Glide
                    .with(context)
                    .load(data.profilePicUrl)
                    .thumbnail(
                        Glide
                            .with(context)
                            .load(R.drawable.room_member_placeholder)
                            .transform(CenterCrop(), RoundedCorners(48))
                    )
                    .transform(CenterCrop(), RoundedCorners(48))
                    .into(itemView.findViewById<ImageView>(R.id.display_pic))

                // The host row offers no speaker or remove action, so both controls of the shared
                // layout are hidden.
                itemView.findViewById<ImageView>(R.id.speaker_state).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.remove).visibility = View.GONE
            }
        }
    }
}
