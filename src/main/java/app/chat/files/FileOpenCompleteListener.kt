/*
 * Acts on the result of a one-time Firebase read of a room chat message when a file is tapped. A
 * failed read shows a toast. A successful one is decoded as RoomChatMessage and then either opens
 * the file in another app or starts its download. Files the current user sent open from the
 * message's stored local path, and files already downloaded open from their saved path. Any other
 * file first needs storage permission and is then fetched by FileDownloadWorker through
 * WorkManager, while the fragment's ResultObserver watches the work's progress.
 */
package app.chat.files

import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.observers.ResultObserver
import com.pixplicity.easyprefs.library.Prefs
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.dravaro.ui.room.files.RoomFilesListFragment
import com.dravaro.util.RoomPermissionUtil
import com.dravaro.worker.FileDownloadWorker
import gg.veldafen.chat.ui.data.DownloadState
import gg.veldafen.chat.ui.data.FileChatMessageData
import gg.veldafen.chat.ui.data.RoomChatMessage
import java.io.File
import mime.getMimeType

class FileOpenCompleteListener(
    val message: FileChatMessageData?,
    val fragment: RoomFilesListFragment
) : OnCompleteListener<DataSnapshot> {

    /**
     * requireContext throws IllegalStateException if the fragment is no longer attached when the
     * read completes.
     */
    private fun handleTaskResult(task: Task<DataSnapshot>) {
        if (!task.isSuccessful) {
            Toast.makeText(
                fragment.requireContext(),
                "Cannot open file",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val dataSnapshot = task.result
        // A null snapshot, or one that does not decode to RoomChatMessage, ends the call without
        // any feedback.
        if (dataSnapshot != null) {
            val chatMessage = dataSnapshot.getValue(RoomChatMessage::class.java)
            if (chatMessage != null) {
                val prefs = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                val userId = prefs.getString("user_id", "")!!
                // The sender check uses the tapped message, not the fetched one. A null message
                // never matches and falls through to the download branch.
                if (message?.senderId == userId) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // localUri must be non-null, because File rejects a null path. getUriForFile
                    // also needs the file to lie under a path the provider declares.
                    val file = File(chatMessage.objectProperties?.localUri)
                    intent.setDataAndType(
                        FileProvider.getUriForFile(
                            fragment.requireContext(),
                            "gg.veldafen.android.fileprovider",
                            file
                        ),
                        getMimeType(
                            file
                        )
                    )
                    // The viewer app needs this flag to read the content URI, and resolveActivity
                    // is checked first so that startActivity does not throw when no app handles
                    // the type.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    if (fragment.requireContext()
                            .packageManager
                            .resolveActivity(
                                intent,
                                PackageManager.MATCH_DEFAULT_ONLY
                            ) != null
                    ) {
                        fragment.startActivity(intent)
                    } else {
                        Toast.makeText(
                            fragment.requireContext(),
                            "Cannot find application to open file",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else if (message?.download != null && message?.download?.downloadState == DownloadState.DOWNLOADED.value) {
                    // Reached only for another user's file whose download state is DOWNLOADED. The
                    // saved path comes from the tapped message's download record.
                    val intent = Intent(Intent.ACTION_VIEW)
                    val file = File(message?.download?.fileSavedUri)
                    intent.setDataAndType(
                        FileProvider.getUriForFile(
                            fragment.requireContext(),
                            "gg.veldafen.android.fileprovider",
                            file
                        ),
                        getMimeType(
                            file
                        )
                    )
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    if (fragment.requireContext()
                            .packageManager
                            .resolveActivity(
                                intent,
                                PackageManager.MATCH_DEFAULT_ONLY
                            ) != null
                    ) {
                        fragment.startActivity(intent)
                    } else {
                        Toast.makeText(
                            fragment.requireContext(),
                            "Cannot find application to open file",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    // The file was neither sent by the user nor downloaded, e.g. it has no
                    // download record. If permission is missing, this call only asks for it and
                    // enqueues nothing.
                    val permissionUtil = RoomPermissionUtil
                    if (permissionUtil.needsStoragePermission(fragment.requireContext())) {
                        permissionUtil.requestFileReadWritePermission(
                            fragment,
                            "We require read external permission to download file"
                        )
                    } else {
                        val workManager = WorkManager.getInstance(fragment.requireContext())
                        // The worker reads these keys as its input. The room and club ids come
                        // from fragment.args, and the rest from the fetched message.
                        val hashMap: HashMap<String, Any?> = HashMap()
                        hashMap["room_id"] = fragment.args.roomId
                        hashMap["club_id"] = fragment.args.clubId
                        hashMap["object_key"] = chatMessage.objectKey
                        hashMap["push_key"] = chatMessage.pushKey
                        hashMap["chat_message_type"] = chatMessage.type
                        val oneTimeWorkRequest = OneTimeWorkRequest.Builder(
                            FileDownloadWorker::class.java
                        )
                            .setInputData(Data.Builder().putAll(hashMap).build()).build()
                        // The request id exists before enqueue, so observation starts ahead of the
                        // first state change. Binding to viewLifecycleOwner stops it when the
                        // fragment's view is destroyed.
                        fragment.let { r ->
                            workManager.getWorkInfoByIdLiveData(oneTimeWorkRequest.id)
                                .observe(r.viewLifecycleOwner, ResultObserver(fragment, 11))
                        }
                        workManager.enqueue(oneTimeWorkRequest)
                    }
                }
            }
        }
    }

    /**
     * Delegates to handleTaskResult, whose toasts and startActivity need this callback to arrive
     * on the main thread.
     */
    override fun onComplete(task: Task<DataSnapshot>) {
        this.handleTaskResult(task)
    }
}
