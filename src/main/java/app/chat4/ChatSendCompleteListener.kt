/*
 * Logs the result of a Realtime Database write at debug level, but only for kind 0. The error
 * passed to onComplete is null when the write succeeds.
 */
package app.chat4

import android.util.Log
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference

internal class ChatSendCompleteListener(
    // Selects which completion message is logged.
    val kind: Int,
) : DatabaseReference.CompletionListener {
    override fun onComplete(
        chatMessageNode: DatabaseError?,
        chatMessageRef: DatabaseReference,
    ) {
        // sendFileMessage passes kind 0 when it writes the file message's chat entry.
        when (kind) {
            0 -> Log.d(TAG, "chat onComplete: ${chatMessageRef} ${chatMessageNode} ")
            // Other kinds complete without logging.
            else -> Unit
        }
    }
}
