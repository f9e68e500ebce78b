/*
 * Builds the room options menu as a dialog anchored to the top-end corner. Rows are shown or
 * hidden from the room's permission strings, its ended state and its type, and then each row gets
 * one of the RoomOptionClick listeners. Those listeners read the public listener field, call the
 * matching RoomOptionsListener method and usually dismiss this dialog. All setup happens in
 * onViewCreated.
 */
package rooms.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.dravaro.network.data.roomdetails.RoomInfo
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.util.AudioRoomCommonUtils
import app.ui.support.WindowFlags
import gg.veldafen.android.R

/**
 * Every parameter has a default, so a no-argument constructor exists; when the system recreates
 * the fragment through it, room info, type and listener are all null.
 */
class RoomDetailsOptionsDialog(
    private val roomInfo: RoomInfo? = null,
    private val roomType: RoomType? = null,
    fragment: RoomDetailsContainerFragment? = null
): DialogFragment() {

    /**
     * This assignment compiles only because RoomDetailsContainerFragment implements
     * RoomOptionsListener; with no fragment the field is null and the click listeners skip their
     * callbacks.
     */
    val listener: RoomOptionsListener? = fragment
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_room_detials_options, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Permissions are null when no room info was passed; the helper extensions below receive
        // that nullable value as is.
        val permissions = roomInfo?.permissions
        if (with(AudioRoomCommonUtils) { permissions.hasDeleteRoomPermission() }) {
            requireView().findViewById<TextView>(R.id.delete_room).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.delete_room).visibility = View.GONE
        }
        // Showing members needs the exact fetchMember_room entry; when the row is shown, its icon
        // keeps whatever visibility the layout gives it.
        if (permissions?.contains("fetchMember_room") == true) {
            requireView().findViewById<TextView>(R.id.room_members).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.room_members).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.members_icon).visibility = View.GONE
        }
        // Without edit permission, the lobby settings, edit and chat settings rows lose both text
        // and icon, while room audit hides only its text.
        if (!with(AudioRoomCommonUtils) { permissions.hasEditRoomPermission() }) {
            requireView().findViewById<TextView>(R.id.audio_lobby_settings).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.audio_lobby_settings_icon).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.edit_room).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.edit_icon).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.chat_settings).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.chat_settings_icon).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.room_audit).visibility = View.GONE
        }

        // The end option is hidden for an ended room or without end permission, and the separator
        // then follows the delete permission: an ended room with delete permission keeps it
        // visible. When end is shown, the separator keeps its layout visibility.
        if (roomInfo?.isRoomEnded() == true || !with(AudioRoomCommonUtils) { permissions.hasEndRoomPermission() }) {
            requireView().findViewById<TextView>(R.id.end_room).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.end_icon).visibility = View.GONE
            if (with(AudioRoomCommonUtils) { permissions.hasDeleteRoomPermission() }) {
                requireView().findViewById<View>(R.id.separator).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.separator).visibility = View.GONE
            }
        }

        // Chat rooms never show lobby settings, even with edit permission.
        if (roomType == RoomType.CHAT)  {
            requireView().findViewById<TextView>(R.id.audio_lobby_settings).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.audio_lobby_settings_icon).visibility = View.GONE
        }


        val dialog = dialog
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog?.window?.let { WindowFlags.applyFlags(0, it) }
        dialog?.window?.let {
            it.setGravity(Gravity.TOP or Gravity.END)
            val params: WindowManager.LayoutParams = it.attributes
            it.attributes = params
        }
        // Rows map to class and id as follows: delete A0, share E0, members F0, lobby settings A1,
        // report B1, chat settings C1, audit D1, files E1, images F1, polls A2 (A's else branch),
        // info B0 and end C0. Hidden rows still get listeners, but GONE views take no clicks.
        requireView().findViewById<TextView>(R.id.delete_room).setOnClickListener(RoomOptionClickA(this, DEFAULT_VALUE))
        requireView().findViewById<TextView>(R.id.share_room).setOnClickListener(RoomOptionClickE(this, DEFAULT_VALUE))
        requireView().findViewById<TextView>(R.id.room_members).setOnClickListener(RoomOptionClickF(this, 0))
        requireView().findViewById<TextView>(R.id.audio_lobby_settings).setOnClickListener(RoomOptionClickA(this, 1))
        requireView().findViewById<TextView>(R.id.report_room).setOnClickListener(RoomOptionClickB(this, 1))
        requireView().findViewById<TextView>(R.id.chat_settings).setOnClickListener(RoomOptionClickC(this, 1))
        requireView().findViewById<TextView>(R.id.room_audit).setOnClickListener(RoomOptionClickD(this, 1))
        requireView().findViewById<TextView>(R.id.tv_view_files).setOnClickListener(RoomOptionClickE(this, 1))
        requireView().findViewById<TextView>(R.id.tv_view_images).setOnClickListener(RoomOptionClickF(this, 1))
        requireView().findViewById<TextView>(R.id.viewAllPoll).setOnClickListener(RoomOptionClickA(this, 2))
        requireView().findViewById<TextView>(R.id.room_info).setOnClickListener(RoomOptionClickB(this, 0))
        requireView().findViewById<TextView>(R.id.end_room).setOnClickListener(RoomOptionClickC(this, 0))
        // An ended room hides the edit row and never attaches its listener.
        if (roomInfo?.isRoomEnded() == true) {
            requireView().findViewById<TextView>(R.id.edit_room).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.edit_icon).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.edit_room).setOnClickListener(RoomOptionClickD(this, DEFAULT_VALUE))
        }
    }

    /**
     * Holds one callback per option row; the RoomOptionClick listeners call it before dismissing
     * the dialog, except for report, which leaves the dialog open.
     */
    interface RoomOptionsListener {
        fun onDeleteRoom()
        fun onRoomInfo()
        fun onEditRoom()
        fun onShareRoom()
        fun onRoomMembers()
        fun onViewAllPoll()
        fun onViewImages()
        fun onViewFiles()
        fun onRoomAudit()
        fun onEndRoom()
        fun onAudioLobbySettings()
        fun onChatSettings()
        fun onReportRoom()
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
