/*
 * Shows a sign-up prompt for a room the user was invited to. It reads an InvitedRoomDetails
 * Parcelable from "INVITED_ROOM_DETAILS" and fills in the room image, name and member count. It
 * extends SignInBottomSheet and builds its own dialog, so the theme chosen in onCreate applies.
 */
package app.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import signin.SignInBottomSheet
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dravaro.network.data.roomInvite.InvitedRoomDetails
import gg.veldafen.android.R

class InvitedRoomSheet : SignInBottomSheet() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TurnipTransparentBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Builds the dialog with the fragment's theme, which setStyle in onCreate sets, and
        // attaches a show listener that gets this sheet.
        val dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener(DialogShowListener(this))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_signup_to_join_invited_room, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val invitedRoomDetails = arguments?.getParcelable<InvitedRoomDetails>("INVITED_ROOM_DETAILS")
        // Loads the thumbnail URL from the details into room_image, cropped to a circle.
        Glide.with(requireContext()).load(invitedRoomDetails?.getThumbnailUrl()).circleCrop()
            .into(requireView().findViewById<ImageView>(R.id.room_image))
        // When the details are missing the name is null, and the TextView then shows empty text.
        requireView().findViewById<TextView>(R.id.room_name).text = invitedRoomDetails?.name

        // A member count of 12, for example, produces "12 inside".
        requireView().findViewById<TextView>(R.id.room_member_count).text =
            "${invitedRoomDetails?.getMemberCount()} inside"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
