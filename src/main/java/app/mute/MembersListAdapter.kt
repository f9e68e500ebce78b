/*
 * Fills a RecyclerView with a room's members in this order: an "Active (n)" header, the host (the
 * first active member), the other active members, then, only if inactive members exist, a "Members
 * (n)" header and the inactive members. getItemCount, getItemViewType and onBindViewHolder each
 * work out the same positions from the two list sizes, so a change to one must be matched in the
 * others. Member rows show remove and speaker buttons whose clicks go to the MemberActionListener.
 * Mute state is read from the shared map through isMuted each time a row is bound.
 */
package app.mute

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.recycler.BindableViewHolder

import com.bumptech.glide.Glide
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.util.AudioRoomCommonUtils

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import gg.veldafen.android.R

/**
 * isActiveRoom reaches member holders as canRemove, which also shows the remove button on admins.
 * The layout requires at least one active member, because the host row binds activeMemberList[0].
 */
class MembersListAdapter(
    private val context: Context,
    private val isActiveRoom: Boolean,
    private val activeMemberList: List<RoomMemberInfo>,
    private val inactiveMemberList: List<RoomMemberInfo>,
    private val muteStatusInfo: Map<Int, Boolean>,
    private val eventListener: MemberActionListener
) : RecyclerView.Adapter<BindableViewHolder>() {

    /** The two lists; ObserverDispatch kind 9 refills them in place (they are built mutable). */
    val activeMembers: MutableList<RoomMemberInfo> get() = activeMemberList as MutableList<RoomMemberInfo>
    val inactiveMembers: MutableList<RoomMemberInfo> get() = inactiveMemberList as MutableList<RoomMemberInfo>
    // The mute map a room event replaces (LiveDataObserverDispatcher 16).
    val muteStatus: MutableMap<Int, Boolean> get() = muteStatusInfo as MutableMap<Int, Boolean>

    /**
     * The inactive section adds its header on top of its members. With 3 active and 2 inactive
     * members this gives 3 + (2 + 2) = 7 rows. With 3 active and no inactive members it gives 4:
     * one header plus the 3 members, the host among them.
     */
    override fun getItemCount(): Int {
        var extra = 1
        return if (inactiveMemberList.isNotEmpty()) {
            activeMemberList.size + (inactiveMemberList.size + (1 + extra))
        } else {
            activeMemberList.size + 1

        }
    }

    /**
     * With 3 active and 2 inactive members: 0 is ACTIVE_TAG, 1 is HOST, 2..3 are ACTIVE_MEMBER, 4
     * is OTHER_TAG and 5..6 are INACTIVE_MEMBER. With only 1 active member the range 2..1 is
     * empty, so position 2 falls to OTHER_TAG.
     */
    override fun getItemViewType(position: Int): Int {
        val activeMembersSize = activeMemberList.size
        val value = when (position) {
            0 -> {
                MemberViewType.ACTIVE_TAG.value
            }
            1 -> {
                MemberViewType.HOST.value
            }
            in 2..activeMembersSize -> {
                MemberViewType.ACTIVE_MEMBER.value
            }
            activeMembersSize + 1 -> {
                MemberViewType.OTHER_TAG.value
            }
            else -> {
                MemberViewType.INACTIVE_MEMBER.value
            }
        }
        Log.d("MembersListAdapter", "getItemViewType: position $position value $value")
        return value
    }

    override fun onBindViewHolder(holder: BindableViewHolder, position: Int) {
        when (holder) {
            is ActiveMemberViewHolder -> {
                val activeMembersSize = activeMemberList.size
                // ActiveMemberViewHolder serves both sections. Active rows sit one past their
                // index because of the header: position 2 gives activeMemberList[1]. Inactive rows
                // also skip both headers: with 3 active members, position 5 gives 5 - 3 - 2 = 0.
                val data = if (position <= activeMembersSize) {
                    activeMemberList[position - 1]
                } else {
                    inactiveMemberList[position - activeMembersSize - 2]
                }
                holder.bind(data)
            }

            is HostViewHolder -> {
                // The host is always the first active member, so regular active rows start at
                // index 1.
                holder.bind(activeMemberList[0])
            }

            is MembersListAdapter.TagViewHolder -> {
                // The active header's count includes the host.
                holder.bind(if (position == 0) activeMemberList.size else inactiveMemberList.size)
            }

            else -> {
                holder.bind(null)
            }
        }
    }

    /**
     * Each holder keeps the isActive flag of the view type it was made for. Since recycling only
     * reuses holders of the same type, a row never switches between active and inactive behaviour.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder {
        val view: View
        return when (viewType) {
            MemberViewType.ACTIVE_MEMBER.value -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_members_list_view, parent, false)
                ActiveMemberViewHolder(view, true, context, isActiveRoom, eventListener, ::isMuted)
            }
            MemberViewType.HOST.value -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_members_list_view, parent, false)
                HostViewHolder(context, view)
            }
            MemberViewType.ACTIVE_TAG.value -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_member_tag, parent, false)
                TagViewHolder(view, true, context)
            }
            MemberViewType.OTHER_TAG.value -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_member_tag, parent, false)
                TagViewHolder(view, false, context)
            }
            else -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_members_list_view, parent, false)
                ActiveMemberViewHolder(view, false, context, isActiveRoom, eventListener, ::isMuted)
            }
        }
    }

    enum class MemberViewType(val value: Int) {
        ACTIVE_TAG(0),
        HOST(1),
        ACTIVE_MEMBER(2),
        OTHER_TAG(3),
        INACTIVE_MEMBER(4)
    }

    interface MemberActionListener {
        fun onSpeakerStateClick(member: RoomMemberInfo)
        fun onRemoveMember(member: RoomMemberInfo)
    }

    class ActiveMemberViewHolder(
        private val view: View,
        private val isActive: Boolean,
        private val context: Context,
        private val canRemove: Boolean,
        val listener: MemberActionListener,
        private val isMuted: (id: Int) -> Boolean
    ) : BindableViewHolder(view) {
        companion object { const val DEFAULT_STYLE = 0 }
        override fun bind(data: Any?) {
            if (data is RoomMemberInfo) {
                // The owner never gets a remove button. Admins get one only when canRemove is
                // true, and everyone else always gets one.
                if (!AudioRoomCommonUtils.isOwnerRole(data.role) && (canRemove || !AudioRoomCommonUtils.isAdminRole(data.role))) {
                    view.findViewById<ImageView>(R.id.remove).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.remove).setOnClickListener { listener.onRemoveMember(data) }
                } else {
                    view.findViewById<ImageView>(R.id.remove).visibility = View.GONE
                }
                if (isActive) {
                    // enabled is captured at bind time, so after the mute map changes the row has
                    // to be rebound before both the icon and the click gating reflect it.
                    val enabled = !isMuted(data.agoraUid)
                    view.findViewById<ImageView>(R.id.speaker_state).isActivated = enabled
                    view.findViewById<ImageView>(R.id.speaker_state).setOnClickListener {
                        // Muted members show the icon deactivated, and tapping it does nothing.
                        if (enabled) {
                            listener.onSpeakerStateClick(data)
                        }
                    }
                } else {
                    // Inactive rows hide the speaker button altogether.
                    view.findViewById<ImageView>(R.id.speaker_state).visibility = View.GONE
                }
                view.findViewById<TextView>(R.id.tvUserName).text = data.firstName
                // The placeholder is shown while the profile picture loads, and both get the same
                // circle crop.
                Glide.with(context).load(data.profilePicUrl).thumbnail(Glide.with(context).load(R.drawable.room_member_placeholder).transform(CircleCrop(), RoundedCorners(48))).transform(CircleCrop(), RoundedCorners(48)).into(view.findViewById<ImageView>(R.id.display_pic))
            }
        }
    }

    class HostViewHolder(
        private val context: Context,
        private val view: View
    ) : BindableViewHolder(view) {
        override fun bind(data: Any?) {
            if (data is RoomMemberInfo) {
                view.findViewById<TextView>(R.id.tvUserName).text = context.getString(R.string.member_host_tag, data.firstName)
                Glide.with(context).load(data.profilePicUrl).thumbnail(Glide.with(context).load(R.drawable.room_member_placeholder).transform(CircleCrop(), RoundedCorners(48))).transform(CircleCrop(), RoundedCorners(48)).into(view.findViewById<ImageView>(R.id.display_pic))
                // The host row never has speaker or remove buttons.
                view.findViewById<ImageView>(R.id.speaker_state).visibility = View.GONE
                view.findViewById<ImageView>(R.id.remove).visibility = View.GONE
            }
        }
    }

    class TagViewHolder(
        private val view: View,
        private val isActive: Boolean,
        context: Context
    ) : BindableViewHolder(view) {
        override fun bind(data: Any?) {
            if (data is kotlin.Int) {
                // The header shows a count, for example "Active (3)"; a non-Int value leaves the
                // text unchanged.
                view.findViewById<TextView>(R.id.list_tag).text = (if (isActive) "Active (" else "Members (") + data + ')'
            }
        }
    }

    /**
     * A uid with no entry in the map counts as not muted.
     */
    private fun isMuted(uid: Int): Boolean {
        var isMuted = false
        if (muteStatusInfo.containsKey(uid)) {
            val isMute = muteStatusInfo[uid] ?: false
            isMuted = isMute
        }
        return isMuted
    }
}
