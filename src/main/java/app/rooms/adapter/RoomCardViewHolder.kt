/*
 * Binds one audio room card from either a RoomsActivity or a Room item, using the base class
 * helpers in a fixed order. The order is: log the view, then thumbnail, name, member status, event
 * details, registration fee, listeners and cover image. A Room is first copied into a
 * RoomShortInfo, which both the view log and the click listeners use. Any other item type binds
 * nothing.
 */
package app.rooms.adapter

import android.content.Context
import android.view.View

import com.dravaro.network.data.roomList.Room
import com.dravaro.network.data.roomdetails.RoomState
import com.dravaro.network.data.roomhome.RoomShortInfo
import com.dravaro.network.data.roomhome.RoomsActivity

/**
 * context is kept for the string lookups in bindLiveState and bindVisitsCount. The two handlers
 * are stored as function-typed properties so they can be passed straight to setItemListeners.
 */
class RoomCardViewHolder(
    val context: Context,
    itemView: View,
    itemSelectedListener: RoomSelectedHandler,
    shareRoomIconSelectedListener: InviteLinkHandler
) :
    BaseRoomCardViewHolder(itemView) {

    val itemSelectedListener: (RoomSelected) -> Unit = itemSelectedListener

    val shareRoomIconSelectedListener: (String, String) -> Unit = shareRoomIconSelectedListener

    override fun bind(currObj: Any?, position: Int, sourceFragmentId: Int?) {

        if (currObj is RoomsActivity) {
            val event = currObj


            logAudioRoomCardView(
                itemView.context,
                event.room,
                position,
                sourceFragmentId,
                event.club?._id
            )
            loadThumbnail(event.thumbnailUrl)
            bindRoomName(event.name)
            // Passing false keeps "No one's inside" for an empty room. The joined flag comes from
            // the nested room and is null when that room is absent.
            bindMemberStatus(
                event.memberCount,
                event.room?.joined,
                false
            )

            bindEventDetails(event.details)
            bindRegistrationFeeWithoutClub(event.registrationDetails)

            // event.room must be non-null here, or !! throws after the views above are already
            // bound.
            setItemListeners(
                itemSelectedListener, event.room!!, event.club?._id, sourceFragmentId,
                shareRoomIconSelectedListener
            )

            loadCoverImage(event.details?.coverImageUrl)
        } else if (currObj is Room) {
            val event: Room = currObj

            val roomInString = RoomShortInfo(
                event._id,
                event.name,
                event.inviteDynamicLink,
                event.thumbnailUrl,
                event.agoraChannel,
                event.joined
            )
            logAudioRoomCardView(
                itemView.context,
                roomInString,
                position,
                sourceFragmentId,
                event.club?._id
            )
            loadThumbnail(event.thumbnailUrl)
            bindRoomName(event.name)
            // The member count is publishers plus audience, so 3 + 4 gives 7. An ended room with
            // nobody in it hides the count instead of showing "No one's inside".
            bindMemberStatus(
                event.publisherCount + event.audienceCount, event.joined,
                event.status == RoomState.ENDED.value
            )

            bindEventDetails(event.details)
            // This runs after bindMemberStatus, so limited-inventory slot text replaces the member
            // count.
            bindRegistrationFeeWithoutClub(event.registrationDetails)

            setItemListeners(
                itemSelectedListener, roomInString, event.club?._id, sourceFragmentId,
                shareRoomIconSelectedListener
            )

            loadCoverImage(event.details?.coverImageUrl)
            bindLiveState(context, event.status, event.endedAt)

            bindVisitsCount(context, event.visits, event.status)

        }
    }
}
