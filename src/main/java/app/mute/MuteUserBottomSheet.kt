package app.mute

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import app.clicks.ActionClickListener

import com.dravaro.network.data.roomdetails.RoomMemberInfo

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import gg.veldafen.android.R

/**
 * The member comes in through the constructor and is kept in the arguments, so a sheet the
 * framework re-creates through the no-argument constructor still has it. Confirming mutes the
 * member; cancelling only dismisses the sheet.
 */
class MuteUserBottomSheet() : BottomSheetDialogFragment() {

    constructor(user: RoomMemberInfo) : this() {
        arguments = bundleOf("user" to user)
    }

    val user: RoomMemberInfo get() = requireArguments().getSerializable("user") as RoomMemberInfo

    companion object {
        const val DEFAULT_VALUE = 0
    }

    private val cache = mutableMapOf<Any, Any>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottomsheet_mute_user, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared along with the view, so nothing stored in it lasts longer than one
        // view.
        cache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title fills mute_user_name with the member's first name.
        view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.mute_user_name, user.firstName)

        // ActionClickListener's last branch mutes the member through RoomMembersFragment, then dismisses.
        view.findViewById<View>(R.id.mute_confirm).setOnClickListener(ActionClickListener(this, 29))
        view.findViewById<View>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
    }
}
