/*
 * Loads all reactions of one message and publishes them as one flat list.
 */
package app.chat2

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.GenericTypeIndicator
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.chat.ui.data.UserReaction
import gg.veldafen.chat.ui.data.UserReactionValue

internal class ReactionsLoadListener(
    private val repository: RoomChatViewModel,
    private val message: RoomChatMessage
) : OnCompleteListener<Any> {

    override fun onComplete(task: Task<Any>) {
        // Type token for the map of user id to reaction
        val typeIndicator = object : GenericTypeIndicator<HashMap<String, UserReaction>>() {}
        if (!task.isSuccessful) return
        val snapshot = task.result as DataSnapshot?
        val pushKeyToUserReactionMap = snapshot?.getValue(typeIndicator) ?: HashMap()

        val reactions = arrayListOf<UserReactionValue>()
        pushKeyToUserReactionMap.keys.forEach { k ->
            val value = pushKeyToUserReactionMap[k]?.userReaction
            value?.values?.forEach {
                it.userId = k
                reactions.add(it)
            }
        }

        repository.reactionsLiveData.postValue(Pair(message.pushKey, reactions))
    }
}
