package app.chat2

import app.reactions2.ReactionUsersAdapter
import app.registry.ServiceRegistry
import chat.events.ChatListener
import com.dravaro.ui.room.chat.RoomChatFragment
import gg.veldafen.chat.ui.data.UserReactionValue

/**
 * The room chat's reactions sheet (DispatchingObserver 8): a reaction the user removes there is
 * removed from the message the same way RoomChatFragment.toggleReaction removes one.
 */
class ReactionSelectListener(private val fragment: RoomChatFragment) : ReactionUsersAdapter.ReactionClickListener {
    override fun onReactionClick(userReactionValue: UserReactionValue, messageKey: String?) {
        ServiceRegistry.getService(ChatListener::class.java)?.onMessageEdit(
            fragment.roomInfo?._id,
            fragment.roomInfo?.club?._id,
            messageKey ?: "",
            fragment.chatViewModel.reactionKey
        )
    }
}
