/*
 * Reads each child of a database result as a RoomChatMessage and skips null and deleted ones. A
 * nonempty batch goes to onMessagesLoaded of the view model's chat listener. An empty or fully
 * deleted result sends nothing.
 */
package app.chat2

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import gg.veldafen.chat.ui.data.RoomChatMessage

internal class ChatSnapshotListener(private val repository: RoomChatViewModel) :
    ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        if (snapshot.hasChildren()) {
            val messageList = ArrayList<RoomChatMessage>()
            for (messageSnapshot in snapshot.children) {
                val message = messageSnapshot.getValue(RoomChatMessage::class.java)
                if (message != null && !message.deleted) {
                    messageList.add(message)
                }
            }

            if (messageList.size > 0) {
                repository.chatListener?.onMessagesLoaded(messageList)
            }
        }
    }

    override fun onCancelled(error: DatabaseError) {

    }
}
