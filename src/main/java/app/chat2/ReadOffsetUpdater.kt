/*
 * Forwards a read offset for a user in a room once a count read from the database arrives. Nothing
 * happens unless the task succeeds, the value reads as an Int and a ChatListener is registered.
 * The offset then goes to onReadOffset with the user, the room and the given push key, which may
 * be null.
 */
package app.chat2

import chat.events.ChatListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import gg.veldafen.realtime.firebaseDatabase.data.ReadOffsetChat
import app.registry.ServiceRegistry
import com.google.firebase.database.DataSnapshot

internal class ReadOffsetUpdater(
    private val userId: String,
    private val roomId: String,
    private val pushKey: String?,
    private val repository: RoomChatViewModel
) : OnCompleteListener<Any> {

    override fun onComplete(task: Task<Any>) {
        if (task.isSuccessful) {
            val snapshot = task.result as DataSnapshot?
            if (snapshot != null) {
                val sentCount = snapshot.getValue(Int::class.java)
                if (sentCount != null) {
                    val listener = ServiceRegistry.getService(ChatListener::class.java)
                    if (listener != null) {
                        // The offset pairs the push key of the last loaded message with the
                        // count read from the result.
                        val readOffsetChat = ReadOffsetChat(
                            repository.messages.last().pushKey,
                            sentCount
                        )
                        listener.onReadOffset(
                            userId,
                            roomId,
                            pushKey,
                            readOffsetChat
                        )
                    }
                }
            }
        }
    }
}
