/*
 * Logs the result of a Realtime Database write at debug level. Firebase calls onComplete once the
 * write finishes, and the error it passes is null on success.
 */
package app.chat4

import android.util.Log
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference

internal class ChatCompleteLogger(
    // Selects which completion message is logged.
    val kind: Int,
) : DatabaseReference.CompletionListener {
    override fun onComplete(
        chatMessageNode: DatabaseError?,
        chatMessageRef: DatabaseReference,
    ) {
        // Both kinds log the same text. RoomChatRepository uses kind 0 for file data writes and
        // kind 1 for a video's chat entry.
        when (kind) {
            0 -> Log.d(TAG, "chat onComplete: ${chatMessageRef} ${chatMessageNode} ")
            else -> Log.d(TAG, "chat onComplete: ${chatMessageRef} ${chatMessageNode} ")
        }
    }
}
