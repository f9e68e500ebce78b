package app.chat2

import gg.veldafen.chat.ui.data.RoomChatMessage
import pc.c_2
import pc.d_2
import pc.o_2

internal class ChatSnapshotListener(private val repository: RoomChatViewModel) :
    o_2 {
    override fun b(snapshot: c_2) {
        // An empty result does nothing. The listener is called only when at least one non-deleted
        // message was mapped.
        if (!snapshot.a.a.isEmpty()) {
            val messageList = ArrayList<RoomChatMessage>()
            for (messageSnapshot in snapshot.a) {
                snapshot.b.b.r(messageSnapshot.a.a)
                val map =
                    cd.i_2.b(messageSnapshot.b)
                val message = yc.a_2.b(
                    map.a.value,
                    RoomChatMessage::class.java
                )
                // Entries that map to null and deleted messages are both dropped.
                if (message != null && !message.deleted) {
                    messageList.add(message)
                }
            }

            if (messageList.size > 0) {
                repository.chatListener?.onMessagesLoaded(messageList)
            }
        }
    }

    /**
     * Errors are ignored, so nothing is loaded and no one is told.
     */
    override fun a(error: d_2) {

    }
}
