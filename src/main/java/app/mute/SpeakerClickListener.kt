/*
 * Forwards a click as onSpeakerToggled for the bound member only when allowSpeaker was true;
 * otherwise clicks do nothing, and a member that is not a RoomMemberInfo throws on click.
 */
package app.mute

import android.view.View
import com.dravaro.network.data.roomdetails.RoomMemberInfo

class SpeakerClickListener(private val allowSpeaker: Boolean,
                           private val holder: ChatMembersListAdapter.MemberViewHolder,
                           private val member: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(allowSpeaker) {
            true -> holder.listener.onSpeakerToggled(member as RoomMemberInfo)
            else -> Unit
        }
    }
}
