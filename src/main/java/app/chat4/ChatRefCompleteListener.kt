/*
 * Logs the result of a Realtime Database write at debug level. Firebase calls onComplete when the
 * write finishes, and the error it passes is null on success.
 */
package app.chat4

import android.util.Log
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference

internal class ChatRefCompleteListener(
    // Selects which completion message is logged.
    val kind: Int,
) : DatabaseReference.CompletionListener {
    override fun onComplete(
        chatMessageNode: DatabaseError?,
        chatMessageRef: DatabaseReference,
    ) {
        // Kind 0 logs both the reference and the error, and any other kind logs only the error.
        // sendImageMessage passes kind 0 for the image data write.
        when (kind) {
            0 -> Log.d(TAG, "chat onComplete: ${chatMessageRef} ${chatMessageNode} ")
            else -> Log.d(TAG, "onComplete: ${chatMessageNode}")
        }
    }
}
