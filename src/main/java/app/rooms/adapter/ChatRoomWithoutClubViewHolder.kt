/*
 * Binds a room card for either a RoomsActivity or a Room item: it logs a card view, fills in the
 * thumbnail, name, unread count, member count and cover image, then wires up the select and share
 * listeners. Both branches call the same BaseRoomCardViewHolder helpers in the same order. The
 * Room branch first builds a RoomShortInfo from the room's fields, so the audio-room log and the
 * listeners get that short form. Only Room items bind the live state.
 */
package app.rooms.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dravaro.network.data.roomList.Room
import com.dravaro.network.data.roomhome.RoomShortInfo
import com.dravaro.network.data.roomhome.RoomsActivity
import gg.veldafen.android.R

internal class ChatRoomWithoutClubViewHolder(
    private val context: Context,
    itemView: View,
    private val itemSelectedListener: (RoomSelected) -> Unit,
    private val shareRoomIconSelectedListener: (String, String) -> Unit
) :
    BaseRoomCardViewHolder(itemView) {

    override fun bind(
        item: Any?,
        position: Int,
        sourceFragmentId: Int?
    ) {
        // There is no else branch, so an item of any other type or a null item leaves every view
        // with whatever it showed from its previous binding.
        when (item) {
            is RoomsActivity -> {
                val room = item.room

                logChatRoomCardView(
                    itemView.context,
                    room,
                    position,
                    sourceFragmentId,
                    item.club?._id
                )
                loadThumbnail(item.thumbnailUrl)
                bindRoomName(item.name)
                bindUnreadCount(item.unReadChatCount)
                bindMemberCount(item.memberCount)
                loadChatRoomCoverImage(item.details?.coverImageUrl)
                // Requires item.room to be non-null here; a RoomsActivity without a room throws at
                // this call.
                setItemListenersSecondary(
                    itemSelectedListener,
                    room!!,
                    item.club?._id,
                    sourceFragmentId,
                    shareRoomIconSelectedListener
                )
            }
            is Room -> {

                // The arguments are positional, so their order must match the RoomShortInfo
                // constructor: id, name, invite link, thumbnail, channel, joined.
                val room = RoomShortInfo(
                    item._id,
                    item.name,
                    item.inviteDynamicLink,
                    item.thumbnailUrl,
                    item.agoraChannel,
                    item.joined
                )
                logAudioRoomCardView(
                    itemView.context,
                    room,
                    position,
                    sourceFragmentId,
                    item.club?._id
                )
                loadThumbnail(item.thumbnailUrl)
                bindRoomName(item.name)
                bindUnreadCount(item.unReadChatCount)
                bindMemberCount(item.memberCount)
                loadChatRoomCoverImage(item.details?.coverImageUrl)
                setItemListenersSecondary(
                    itemSelectedListener,
                    room,
                    item.club?._id,
                    sourceFragmentId,
                    shareRoomIconSelectedListener
                )

                // This uses the context passed to the constructor, not itemView.context, and it is
                // reached only for Room items, because RoomsActivity cards never show a live
                // state.
                bindLiveState(this.context, item.status, item.endedAt)
            }
        }
    }

    /**
     * A positive count shows member_online as "<count> here", so 3 becomes "3 here". A null, zero
     * or negative count hides both the dot and member_online.
     */
    fun bindMemberCount(memberCount: Int?) {
        if (memberCount != null && memberCount > 0) {
            itemView.findViewById<TextView>(R.id.dot).visibility =
                itemView.findViewById<TextView>(R.id.room_member_count).visibility
            // The dot's final visibility is set here. It shows only when room_member_count already
            // holds non-empty text and is GONE when that text is null or empty.
            itemView.findViewById<TextView>(R.id.dot).visibility =
                if (itemView.findViewById<TextView>(R.id.room_member_count).text?.isNotEmpty() == true) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.member_online).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.member_online).text = "$memberCount here"
        } else {
            itemView.findViewById<TextView>(R.id.dot).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.member_online).visibility = View.GONE
        }
    }
}
