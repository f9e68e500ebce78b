/*
 * Logs the result of a Realtime Database write at debug level. The error passed to onComplete is
 * null when the write succeeds.
 */
package app.chat4

import android.util.Log
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference

internal class DeleteChatNodeListener(
    // Selects which completion message is logged.
    val kind: Int,
) : DatabaseReference.CompletionListener {
    override fun onComplete(
        error: DatabaseError?,
        messageRef: DatabaseReference,
    ) {
        // deleteMessage passes kind 0, so the deleteChatMessageNode text is logged once the
        // deleted flag has been written.
        when (kind) {
            0 -> Log.d(TAG, " deleteChatMessageNode: ${messageRef} ${error} ")
            else -> Log.d(TAG, "chat onComplete: ${messageRef} ${error} ")
        }
    }
}
