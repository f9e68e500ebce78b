/*
 * Asks the user to confirm removing one member. The member travels in the fragment arguments, and
 * onCreateView inflates the layout. onViewCreated wires the remove view to a ClickActionListener
 * numbered 1 and sets a title naming the member's first name.
 */
package app.clicks2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import android.widget.TextView
import app.player.ClickActionListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import gg.veldafen.android.R

class RemoveUserBottomSheet(): BottomSheetDialogFragment() {

  /** The member is kept in the arguments, so a sheet the framework re-creates still has it. */
  constructor(member: RoomMemberInfo) : this() {
    arguments = bundleOf("member" to member)
  }

  /**
   * The member is re-read from the arguments on every access, so it is still there after the
   * framework re-creates the sheet.
   */
  val member: RoomMemberInfo get() = requireArguments().getSerializable("member") as RoomMemberInfo

    /**
     * Fixed at true, which picks the remove_from_room title in onViewCreated.
     */
    val inRoom = true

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
      .inflate(R.layout.bottomsheet_remove_user, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()

  }
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<TextView>(R.id.remove).setOnClickListener(ClickActionListener(this, 1))
    val title= requireView().findViewById<TextView>(R.id.bottom_sheet_title)
    // The first name is passed as the format argument of whichever string is chosen, so it only
    // appears if that resource has a placeholder for it.
    title.text = if (inRoom) getString(R.string.remove_from_room, member.firstName) else getString(
      R.string.remove_from_club,
      member.firstName
    )
  }


}
