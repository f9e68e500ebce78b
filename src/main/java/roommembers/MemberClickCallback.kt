/*
 * Tapping a member in the raised-hands list asks the host to change that member's role.
 */
package roommembers

import app.raisedhands.RaisedHandsAdapter
import com.dravaro.network.data.roomdetails.RoomMemberInfo

class MemberClickCallback(private val owner: AudioChannelHost) :
    RaisedHandsAdapter.RaisedHandListener {
    override fun onMemberClick(roomMemberInfo: RoomMemberInfo) {
        // Negating publisher toggles the role: audience becomes publisher and publisher becomes
        // audience.
        owner.changeUserAudioRole(roomMemberInfo.id, !roomMemberInfo.publisher)
    }
}
