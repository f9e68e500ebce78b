/*
 * Persists one chat message in the local streamer database, tagged with the room the given service
 * currently holds. Each invoke performs one insert and marks the row as not deleted.
 */
package app.chatroom

import com.dravaro.service.RoomService
import app.chat3.Message
import app.room.data.ChatMessages
import database.StreamerDatabaseClient

class ChatMessageSaver(
    private val service: RoomService,
    private val message: Message
) {
    operator fun invoke() {
        // Throws a RuntimeException when the database singleton was never initialised, so nothing
        // is written.
        val database = StreamerDatabaseClient.streamerDatabase
            ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
        database.getMemberDao().insertMessage(
            ChatMessages(
                roomId = service.mRoomId,
                message = message.text,
                timeStamp = message.timeStamp,
                deleted = false,
            )
        )
    }
}
