/*
 * Logs the result of a Realtime Database write at debug level. The error passed to onComplete is
 * null when the write succeeds.
 */
package app.chat4

import android.util.Log
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference

internal class ReactionSentLogger(
    // Selects which completion message is logged.
    val kind: Int,
) : DatabaseReference.CompletionListener {
    override fun onComplete(
        chatMessageNode: DatabaseError?,
        chatMessageRef: DatabaseReference,
    ) {
        // sendVideoMessage passes kind 0 for the video data write. Any other kind logs with the
        // SentReaction prefix.
        when (kind) {
            0 -> Log.d(TAG, "chat onComplete: ${chatMessageRef} ${chatMessageNode} ")
            else -> Log.d(TAG, "SentReaction: ${chatMessageRef} ${chatMessageNode} ")
        }
    }
}
