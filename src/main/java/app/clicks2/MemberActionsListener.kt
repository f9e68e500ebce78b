/*
 * Handles MembersListAdapter callbacks by showing a sheet for the tapped member on the fragment's
 * child fragment manager. A speaker click opens MuteUserBottomSheet and a remove click opens
 * RemoveUserBottomSheet.
 */
package app.clicks2

import app.mute.MembersListAdapter
import app.mute.MuteUserBottomSheet
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.ui.settings.RoomMembersFragment

class MemberActionsListener (private val fragment: RoomMembersFragment): MembersListAdapter.MemberActionListener{

  override fun onSpeakerStateClick(user: RoomMemberInfo) {
    MuteUserBottomSheet(user).show(
      fragment.childFragmentManager,
      "mute_user_bottom_sheet"
    )
  }

  override fun onRemoveMember(user: RoomMemberInfo) {
    RemoveUserBottomSheet(user).show(fragment.childFragmentManager, "remove_user_bottom_sheet")
  }
}
