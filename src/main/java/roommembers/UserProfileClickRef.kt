/*
 * Adapts the adapter's onUserProfileClicked into the (RoomMemberInfo, Boolean) callback that
 * member view holders take.
 */
package roommembers

import com.dravaro.network.data.roomdetails.RoomMemberInfo

class UserProfileClickRef(private val receiver: RoomMembersViewAdapter) : (RoomMemberInfo, Boolean) -> Unit {
    override fun invoke(p1: RoomMemberInfo, p2: Boolean) {
        receiver.onUserProfileClicked(p1, p2)
    }
}
