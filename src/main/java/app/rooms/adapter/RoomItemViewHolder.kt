/*
 * Binds one room card from either of two data shapes, RoomsActivity or Room, by calling the base
 * holder's bind helpers in turn. Both paths log a card view and fill thumbnail, names, member
 * status, event details, cover and fee. They then attach the select and share listeners and update
 * live and poll tags. They differ in where the room summary and member count come from and in the
 * final status step. Items of any other type leave the view unchanged.
 */
package app.rooms.adapter

import android.content.Context
import android.view.View
import com.dravaro.network.data.roomList.Room
import com.dravaro.network.data.roomhome.RoomShortInfo
import com.dravaro.network.data.roomhome.RoomsActivity

class RoomItemViewHolder(
    private val context: Context,
    itemView: View,
    itemSelectedListener: ItemSelectionCallback,
    shareRoomIconSelectedListener: DynamicLinkCallback
) : BaseRoomCardViewHolder(
    itemView
) {

    /**
     * The constructor's callbacks are kept as plain function types so they can be handed to
     * setItemListeners as they are.
     */
    private val itemSelectedListener: (RoomSelected) -> Unit = itemSelectedListener
    private val shareRoomIconSelectedListener: (String, String) -> Unit = shareRoomIconSelectedListener

    override fun bind(item: Any?, position: Int, fragmentID: Int?) {
        if (item is RoomsActivity) {
            val roomsActivity: RoomsActivity = item
            val room: RoomShortInfo? = roomsActivity.room
            logAudioRoomCardView(
                itemView.context,
                room,
                position,
                fragmentID,
                roomsActivity.club?._id
            )
            loadThumbnail(roomsActivity.thumbnailUrl)
            bindRoomName(roomsActivity.name)
            bindClubName(roomsActivity.club?.name)
            bindMemberStatus(roomsActivity.memberCount, roomsActivity.room?.joined, false)
            bindEventDetails(roomsActivity.details)
            loadCoverImage(roomsActivity.details?.coverImageUrl)
            bindRegistrationFee(roomsActivity.registrationDetails)
            // A RoomsActivity without a room makes room!! throw here, after the card has already
            // been partly bound above.
            setItemListeners(
                itemSelectedListener,
                room!!,
                roomsActivity.club?._id,
                fragmentID,
                shareRoomIconSelectedListener
            )
            updateLiveAndPollTags(roomsActivity.watchParty, roomsActivity.activePollList)
            // This path ends with a visits count; the Room path below ends with bindLiveState
            // instead.
            bindVisitsCount(context, roomsActivity.visits, roomsActivity.status)
            // Ends binding here so the Room check below is not reached.
            return
        }
        if (item is Room) {
            val room: Room = item
            val roomId = room._id
            val roomName = room.name
            val inviteDynamicLink = room.inviteDynamicLink
            val thumbnailUrl = room.thumbnailUrl
            val agoraChannel = room.agoraChannel
            // Builds the same summary type the RoomsActivity path gets ready-made, so logging and
            // listeners receive one type.
            val roomShortInfo = RoomShortInfo(
                roomId,
                roomName,
                inviteDynamicLink,
                thumbnailUrl,
                agoraChannel,
                room.joined
            )
            logAudioRoomCardView(
                itemView.context,
                roomShortInfo,
                position,
                fragmentID,
                room.club?._id
            )
            loadThumbnail(room.thumbnailUrl)
            bindRoomName(room.name)
            bindClubName(room.club?.name)
            // The member count is the sum of both counts, e.g. audienceCount 12 and publisherCount
            // 3 show 15.
            bindMemberStatus(room.audienceCount + room.publisherCount, room.joined, false)
            loadCoverImage(room.details?.coverImageUrl)
            bindEventDetails(room.details)
            bindRegistrationFee(room.registrationDetails)
            setItemListeners(
                itemSelectedListener,
                roomShortInfo,
                room.club?._id,
                fragmentID,
                shareRoomIconSelectedListener
            )
            updateLiveAndPollTags(room.watchParty, room.activePollList)
            // Live state here comes from status and endedAt rather than from visits.
            bindLiveState(context, room.status, room.endedAt)
        }
    }
}
