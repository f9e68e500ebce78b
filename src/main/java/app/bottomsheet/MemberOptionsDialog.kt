/*
 * A bottom sheet of actions on one chat member: it loads the sender's picture, shows the sender's
 * name from the given message, and shows or hides the ban and remove rows according to permission
 * checks over the user id list. Each of the five action rows gets its own listener object built
 * from this dialog and an integer code. Both constructor arguments default to null, so with no
 * message Glide is handed a null model and the name is set to null.
 */
package app.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.clicks.BackClickListener
import app.clicks.ActionClickListener
import app.clicks.ClickDispatcher2
import app.listeners3.ClickDispatcher as ContainerClickListener
import app.tagging.ClickDispatcher
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravaro.util.AudioRoomCommonUtils
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.RoomChatMessage
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import kotlinx.android.synthetic.main.bottomsheet_chat_room_memeber_option.view.*

class MemberOptionsDialog(val message: RoomChatMessage? = null
    , private val userIds: List<String>?=null):
    BottomSheetDialogFragment() {

    private val DEFAULT_STYLE = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DEFAULT_STYLE, R.style.TurnipTransparentBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val root = inflater.inflate(R.layout.bottomsheet_chat_room_memeber_option,
            container, false)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // CenterCrop runs before RoundedCorners(40), so the corners are rounded on the already
        // cropped bitmap; the reverse order would crop the rounded corners away.
        Glide.with(requireContext())
            .load(message?.profilePic)
            .transform( CenterCrop(), RoundedCorners(40))
            .into(view.user_image)

        view.user_name.text = message?.sender

        // A null userIds becomes an empty list here, so the ban check always receives a non-null
        // list.
        var userIdsList = userIds?:listOf<String>()

        // with(AudioRoomCommonUtils) brings its extension functions into scope so they can be
        // called on the list.
        if (with(AudioRoomCommonUtils) { userIdsList.hasBanMemberPermission() } ){
            view.ban_container.visibility = View.VISIBLE
        } else {
            view.ban_container.visibility = View.GONE
        }


        // This check receives the nullable userIds directly rather than userIdsList, so the
        // extension is declared on a nullable receiver and gets null when no ids were passed.
        if (with(AudioRoomCommonUtils) { userIds.hasRemoveMemberPermission() }){
            view.remove_container.visibility = View.VISIBLE
        } else {
            view.remove_container.visibility = View.GONE
        }

        // Listeners are attached even to rows hidden above; a GONE view cannot be clicked, so they
        // only fire when the row is shown.
        view.remove_container.setOnClickListener(ActionClickListener(this, 10))
        view.report_container.setOnClickListener(BackClickListener(this, 10))
        view.ban_container.setOnClickListener(ClickDispatcher(this, 9))
        view.club_role_container.setOnClickListener(ContainerClickListener(this, 10))
        view.block_container.setOnClickListener(ClickDispatcher2(this, 11))

    }


}
