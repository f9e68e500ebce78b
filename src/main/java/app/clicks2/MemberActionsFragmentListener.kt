/*
 * Turns ChatMembersListAdapter member callbacks into bottom sheets on the RoomMembersFragment's
 * child fragment manager. A speaker toggle opens MuteUserBottomSheet and a remove request opens
 * MemberOptionsBottomSheet, each for the member passed in.
 */
package app.clicks2

import app.mute.ChatMembersListAdapter
import app.mute.MuteUserBottomSheet
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.ui.settings.RoomMembersFragment

class MemberActionsFragmentListener (private val fragment: RoomMembersFragment):
  ChatMembersListAdapter.MemberActionListener {

  override fun onSpeakerToggled(user: RoomMemberInfo) {
    MuteUserBottomSheet(user).show(
      fragment.childFragmentManager,
      "mute_user_bottom_sheet"
    )
  }

  override fun onRemoveMember(user: RoomMemberInfo) {
    MemberOptionsBottomSheet(user).show(fragment.childFragmentManager, "remove_user_bottom_sheet")
  }
}
