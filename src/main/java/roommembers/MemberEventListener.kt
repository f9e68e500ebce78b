/*
 * Keeps the host's member list adapter in step with member join, update and leave events. It
 * patches a single row where it can and otherwise calls updateMembersView to rebuild the list. New
 * publisher rows go ahead of audience rows, and an audience counter row, when present, stays last.
 * Events about the local user also refresh the host's room info, raised-hand flag and watch party
 * controls.
 */
package roommembers

import android.util.Log
import app.room.details.RoomViewModel
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.ui.room.details.RoomMemberViewType
import com.dravaro.ui.room.details.RoomMembersInfoWithViewType

class MemberEventListener(private val owner: AudioChannelHost) :
    RoomViewModel.MemberChangeListener {

    override fun onMemberUpdated(memberInfo: RoomMemberInfo) {
        owner.membersAdapter?.let { adapter ->
            Log.d("RoomMembersViewAdapter", "onMemberUpdated: $memberInfo")
            // Rows are matched by agoraUid, and the index is -1 when no row holds this member.
            val index =
                adapter.items.indexOfFirst { it.data?.agoraUid == memberInfo.agoraUid }
            // The row is patched only when it exists and its view type still matches the member's
            // role; a member switching between publisher and audience has to change sections, so
            // that case rebuilds instead.
            val isSafe = index > -1 && if (memberInfo.publisher) {
                val isPublisherChanged =
                    adapter.getItemViewType(index) == RoomMemberViewType.PUBLISHER.value
                isPublisherChanged
            } else {
                val isPublisherChanged =
                    adapter.getItemViewType(index) == RoomMemberViewType.AUDIENCE.value
                isPublisherChanged
            }

            if (isSafe) {
                // A locally cached mute state for this uid overrides the muted flag carried by the
                // event.
                adapter.mutedStates?.get(memberInfo.agoraUid)?.let { flag ->
                    memberInfo.muted = flag
                }
                adapter.items[index].data = memberInfo
                adapter.notifyItemChanged(index)
            } else {
                adapter.updateMembersView()
            }
        }

        // Only events about the local user touch room info and controls, and a null handRaised
        // keeps the previous flag.
        if (owner.agoraUid == memberInfo.agoraUid) {
            owner.roomInfo?.updateDataOnMemberUpdated(memberInfo)
            memberInfo.handRaised?.let { hasRaisedHand ->
                owner.handRaised = hasRaisedHand
            }
            owner.updateWatchPartyControls()
        }

    }

    override fun onMemberRemoved(memberInfo: RoomMemberInfo) {
        owner.membersAdapter?.let { adapter ->
            Log.d("RoomMembersViewAdapter", "onMemberLeft: $memberInfo")
            val index =
                adapter.items.indexOfFirst { it.data?.agoraUid == memberInfo.agoraUid }
            // Example: 7 items with 3 publishers gives 4 non-publisher rows and counterIndex 2;
            // with totalMemberCount 5, 5 - 3 - 2 is 0, so the list is rebuilt rather than patched.
            val itemCount = adapter.itemCount - adapter.publisherMembers.size
            val counterIndex = itemCount - 2
            if (adapter.totalMemberCount - adapter.publisherMembers.size - counterIndex == 0) {
                adapter.updateMembersView()
            } else if (index > -1) {
                adapter.items.removeAt(index)
                adapter.notifyItemRemoved(index)
                adapter.updateCollapsedCount()
            } else {
                // With no matching row, only the collapsed count is refreshed.
                adapter.updateCollapsedCount()
            }
        }
        owner.updateEmptyRoomView()
    }

    override fun onMemberAdded(memberInfo: RoomMemberInfo) {
        owner.membersAdapter?.let { adapter ->
            Log.d(
                "RoomMembersViewAdapter",
                "onMemberJoined: $memberInfo ${adapter.audienceMembers.size}"
            )
            // The local user's own join rebuilds the whole list instead of inserting a row.
            if (memberInfo.agoraUid != adapter.localAgoraUid) {
                // A join for a uid that already has a row is ignored.
                val modelExists =
                    adapter.items.find { it.data?.agoraUid == memberInfo.agoraUid } != null
                if (!modelExists) {
                    if (memberInfo.publisher) {
                        adapter.mutedStates?.get(memberInfo.agoraUid)?.let { flag ->
                            memberInfo.muted = flag
                        }
                        // publisherMembers is the view model's list, which already holds the
                        // new publisher, so its row goes at size - 1, after the others.
                        val position = adapter.publisherMembers.size - 1
                        adapter.items.add(
                            position,
                            RoomMembersInfoWithViewType(
                                RoomMemberViewType.PUBLISHER,
                                memberInfo
                            )
                        )
                        adapter.notifyItemInserted(position)
                    } else {
                        val counterIndex = adapter.items.size
                        // When the last row is the audience counter, the new row goes just before
                        // it so the counter stays last; the itemCount check keeps getItemViewType
                        // from being called with -1.
                        if (adapter.itemCount > 0 && adapter.getItemViewType(adapter.itemCount - 1) == RoomMemberViewType.AUDIENCE_COUNTER.value) {
                            adapter.items.add(
                                counterIndex - 1,
                                RoomMembersInfoWithViewType(
                                    RoomMemberViewType.AUDIENCE,
                                    memberInfo
                                )
                            )
                        } else {
                            adapter.items.add(
                                counterIndex,
                                RoomMembersInfoWithViewType(
                                    RoomMemberViewType.AUDIENCE,
                                    memberInfo
                                )
                            )
                        }
                        // The two branches insert at different positions, so the position is
                        // looked up again after the add.
                        adapter.notifyItemInserted(adapter.items.indexOfFirst { it.data?.agoraUid == memberInfo.agoraUid })
                        adapter.updateCollapsedCount()
                    }
                }
            } else {
                adapter.updateMembersView()
            }
        }
        if (owner.agoraUid == memberInfo.agoraUid) {
            owner.roomInfo?.updateDataOnMemberUpdated(memberInfo)

            memberInfo.handRaised?.let { hasRaisedHand ->
                owner.handRaised = hasRaisedHand
            }
            owner.updateWatchPartyControls()
        }
        // This runs after every join, even when no adapter is attached.
        owner.updateEmptyRoomView()
    }
}
