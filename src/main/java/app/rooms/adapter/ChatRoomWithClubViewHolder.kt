/*
 * Renders a room card for either a RoomsActivity or a plain Room, and any other item leaves the
 * card untouched because the when has no else branch. Both branches follow the same order: log a
 * card-view event, fill the thumbnail, names, unread count, member count and cover image, then
 * pass the tap and share handlers to setItemListenersSecondary. A Room is first packed into a
 * RoomShortInfo, so logging and listeners receive that short form.
 */
package app.rooms.adapter

import android.view.View
import android.widget.TextView
import com.dravaro.network.data.roomList.Room
import com.dravaro.network.data.roomhome.RoomShortInfo
import com.dravaro.network.data.roomhome.RoomsActivity
import gg.veldafen.android.R

class ChatRoomWithClubViewHolder(
    itemView: View,
    itemSelectedListener: RoomTappedHandler,
    shareRoomIconSelectedListener: InviteShareHandler
) : BaseRoomCardViewHolder(itemView) {
    val onItemClick = itemSelectedListener
    val onShareClick = shareRoomIconSelectedListener
    override fun bind(item: Any?, position: Int, sourceFragmentId: Int?) {
        when(item){
            is RoomsActivity -> {
                val room = item.room
                logChatRoomCardView(itemView.context, room, position, sourceFragmentId, item.club?._id)
                loadThumbnail(item.thumbnailUrl)
                bindRoomName(item.name)
                bindClubName(item.club?.name)
                bindUnreadCount(item.unReadChatCount)
                showMemberCount(item.memberCount)
                loadChatRoomCoverImage(item.details?.coverImageUrl)
                setItemListenersSecondary(onItemClick, room!!, item.club?._id, sourceFragmentId, onShareClick)
            }
            is Room -> {
                // Copies the id, name, invite link, thumbnail, channel and joined flag, and this
                // one info object feeds both the view log and the listeners.
                val info = RoomShortInfo(item._id, item.name,item.inviteDynamicLink, item.thumbnailUrl,item.agoraChannel, item.joined)
                logAudioRoomCardView(itemView.context, info, position, sourceFragmentId, item.club?._id)
                loadThumbnail(item.thumbnailUrl)
                bindRoomName(item.name)
                bindClubName(item.club?.name)
                bindUnreadCount(item.unReadChatCount)
                showMemberCount(item.memberCount)
                loadChatRoomCoverImage(item.details?.coverImageUrl)
                setItemListenersSecondary(onItemClick, info, item.club?._id, sourceFragmentId, onShareClick)
            }
        }
    }
    fun showMemberCount(memberCount: Int?) {
        // Null, zero or negative counts take the run branch, which hides both the dot and the
        // online label.
        memberCount?.takeIf { it > 0 }?.let {
            itemView.findViewById<TextView>(R.id.dot).visibility =
                itemView.findViewById<TextView>(R.id.room_member_count).visibility
            // This second assignment is the one that sets the dot, which shows only when
            // room_member_count already holds text.
            itemView.findViewById<TextView>(R.id.dot).visibility =
                if (itemView.findViewById<TextView>(R.id.room_member_count).text.isNullOrEmpty()
                        .not()
                ) View.VISIBLE else View.GONE

            itemView.findViewById<TextView>(R.id.member_online).visibility = View.VISIBLE
            // For example, 12 becomes "12 here".
            itemView.findViewById<TextView>(R.id.member_online).text =
                memberCount.toString() + " here"
        } ?: run{
            itemView.findViewById<TextView>(R.id.dot).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.member_online).visibility = View.GONE
        }
    }
}
