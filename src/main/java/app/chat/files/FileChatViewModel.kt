/*
 * Keeps a list of file chat messages in step with a Firebase Realtime Database child listener and
 * exposes it through the files LiveData. The add, change and remove callbacks of
 * FileChildEventListener edit the shared fileList, and the add and change paths also record each
 * listed entry under its child key in entries. After each edit the same fileList instance is set
 * on files again, so observers hold one mutable list object, not a copy, and see later edits too.
 */
package app.chat.files

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.messaging.SnapshotCompleteListener
import gg.veldafen.chat.ui.data.FileChatMessageData

class FileChatViewModel(context: Application) : AndroidViewModel(context) {
    val files = MutableLiveData<List<FileChatMessageData>>()
    val downloads = MutableLiveData<List<FileChatMessageData>>()

    val fileList = ArrayList<FileChatMessageData>()

    val pendingFiles = ArrayList<FileChatMessageData>()

    /** The entry each child key put in fileList, so that a changed child replaces its own. */
    val entries = HashMap<String?, FileChatMessageData>()

    val refresher = SnapshotCompleteListener(this,1)

    val childListener = FileChildEventListener()

    inner class FileChildEventListener : ChildEventListener {

        override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
            // The child's old entry is replaced, or only dropped once the message is deleted, as
            // onChildAdded skips those.
            snapshot.getValue(FileChatMessageData::class.java)?.let { changed ->
                entries.remove(snapshot.key)?.let { fileList.remove(it) }
                // Only a non-deleted version is put back: a child that turns deleted leaves both
                // fileList and entries.
                if (!changed.deleted) { fileList.add(changed); entries[snapshot.key] = changed }
            }

            // Set even when the snapshot decodes to null, so observers are notified without any
            // change.
            files.value = fileList
        }

        override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {
            val logText = "onChildMoved:  ${snapshot.getValue(Any::class.java)}"
        }

        override fun onChildRemoved(snapshot: DataSnapshot) {
            val message = snapshot.getValue(FileChatMessageData::class.java)
            val logText = "onChildRemoved:  $message"
            // Removal goes by FileChatMessageData equality with the decoded value rather than by
            // key, and the key's entry in entries is left in place.
            message?.let { fileList.remove(it) }
            files.value = fileList
        }

        override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
            val message = dataSnapshot.getValue(FileChatMessageData::class.java)
            val logText = "onChildAdded:  $message"
            // Null or deleted messages are neither listed nor keyed, which is why onChildChanged
            // may find no old entry to replace.
            if (message != null && !message.deleted) { fileList.add(message); entries[dataSnapshot.key] = message }
            files.value = fileList
        }

        override fun onCancelled(error: DatabaseError) {
            val logText = "Can't listen to query $error"
            Log.e("FileChatViewModel", logText, error.toException())
        }
    }

}
