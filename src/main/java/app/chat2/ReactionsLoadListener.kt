package app.chat2

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DatabaseException
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.chat.ui.data.UserReaction
import gg.veldafen.chat.ui.data.UserReactionValue
import java.lang.reflect.ParameterizedType
import pc.c_2
import pc.i_2

internal class ReactionsLoadListener(
    private val repository: RoomChatViewModel,
    private val message: RoomChatMessage
) : OnCompleteListener<Any> {

    override fun onComplete(task: Task<Any>) {
        // Type token for the map of user id to reaction
        val typeIndicator = object : i_2<HashMap<String, UserReaction>>() {}
        val snapshot = task.result as c_2?
        val pushKeyToUserReactionMap = if (snapshot != null) {
            val value = snapshot.a.a.value
            val genericSuperclass = typeIndicator.javaClass.genericSuperclass
            if (genericSuperclass !is ParameterizedType) {
                throw DatabaseException("Not a direct subclass of GenericTypeIndicator: $genericSuperclass")
            }
            if (genericSuperclass.rawType != i_2::class.java) {
                throw DatabaseException("Not a direct subclass of GenericTypeIndicator: $genericSuperclass")
            }
            @Suppress("UNCHECKED_CAST")
            yc.a_2.c(value, genericSuperclass.actualTypeArguments[0]) as HashMap<String, UserReaction>?
        } else {
            null
        } ?: HashMap()

        val reactions = arrayListOf<UserReactionValue>()
        pushKeyToUserReactionMap.keys.forEach { k ->
            val value = pushKeyToUserReactionMap[k]?.userReaction
            value?.values?.forEach {
                // Each map key is copied as userId onto every reaction value under it. For
                // example, {"u1": {a, b}} yields two reactions, both with userId "u1".
                it.userId = k
                reactions.add(it)
            }
        }

        // The list is posted paired with the message push key, so observers can tell which message
        // it belongs to.
        repository.reactionsLiveData.i(Pair(message.pushKey, reactions))
    }
}
