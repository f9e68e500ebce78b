/*
 * Shows the options for one room member in a bottom sheet. The secondary constructor stores the
 * member in the arguments, and the member getter reads it back. onViewCreated loads the member's
 * picture and first name, then sets the role row's icon and text from whether the role counts as
 * admin. Finally it gives the remove row and the role row click listeners numbered 2 and 27, each
 * holding this sheet.
 */
package app.clicks2

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ImageView
import app.clicks.ActionClickListener as ActionClickListener4
import app.ui.listeners2.ActionClickListener as ActionClickListener2
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.util.AudioRoomCommonUtils
import gg.veldafen.android.R

class MemberOptionsBottomSheet(): BottomSheetDialogFragment() {

  /** The member is kept in the arguments, so a sheet the framework re-creates still has it. */
  constructor(member: RoomMemberInfo) : this() {
    arguments = bundleOf("member" to member)
  }

  /**
   * The value is read again from the arguments on every access. requireArguments throws if no
   * arguments were set, as with the no-argument constructor used alone. The cast expects the value
   * to have been stored as a Serializable.
   */
  val member: RoomMemberInfo get() = requireArguments().getSerializable("member") as RoomMemberInfo

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater
      .inflate(R.layout.bottomsheet_member_list_options, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()

  }
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The profile request and the placeholder request get the same v(CenterCrop(), RoundedCorners(48)) arguments;
    // change both together.
    Glide.with(requireContext()).load(member.profilePicUrl).thumbnail(Glide.with(requireContext()).load(R.drawable.room_member_placeholder).transform(CenterCrop(),
      RoundedCorners(48)
    )).transform(CenterCrop(),
      RoundedCorners(48)
    ).into(requireView().findViewById<ImageView>(R.id.user_image))
    // This only sets the first name; other name fields of the member are not shown here.
    requireView().findViewById<TextView>(R.id.user_name).text = member.firstName
    val role= member.role
    // An admin role gets the admin-removal icon and text, and any other role gets the make-admin
    // pair. The order of the text and icon calls differs between the branches but has no effect on
    // the result.
    if(AudioRoomCommonUtils.isAdminRole(role)){
      Glide.with(requireContext()).load(R.drawable.ic_admin_remove).into(requireView().findViewById<ImageView>(R.id.room_role_iv))
      requireView().findViewById<TextView>(R.id.room_role_tv).text = resources.getString(R.string.remove_club_admin)
    }else{
      requireView().findViewById<TextView>(R.id.room_role_tv).text = resources.getString(R.string.make_club_admin)
      Glide.with(requireContext()).load(R.drawable.ic_admin).into(requireView().findViewById<ImageView>(R.id.room_role_iv))
    }
    // The two rows use different ActionClickListener classes, told apart by their import aliases,
    // and each gets its own number.
    requireView().findViewById<LinearLayout>(R.id.remove_container).setOnClickListener(ActionClickListener2(this, 2))
    requireView().findViewById<LinearLayout>(R.id.club_role_container).setOnClickListener(ActionClickListener4(this, 27))
  }

}
