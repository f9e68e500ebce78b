/*
 * Retries the upload of a chat message according to its type: image, file or video; other types
 * are ignored. Each branch rebuilds the message's room, club and object properties from the
 * fragment. It then hands the message to the view model's uploadFile with that type's retry
 * action, reusing the message's existing push and object keys. Images are read through a content
 * URI and are retried only if that document can still be queried; files and videos are read as
 * plain file paths.
 */
package app.chat2

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log
import android.view.View
import com.dravaro.service.ChatFileUploadService
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.util.RoomMediaUtil
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessageType
import gg.veldafen.realtime.firebaseDatabase.data.FileChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.ObjectProperties
import gg.veldafen.realtime.firebaseDatabase.data.VideoChatMessageData
import listeners.ActionListener
import mime.getMimeType
import java.io.File

class MessageRetryListener(private val fragment: RoomChatFragment) :
    ActionListener<RoomChatMessage?> {
    override fun onAction(
        position: Int,
        view: View?,
        roomChatMessage: RoomChatMessage?
    ) {
        if (roomChatMessage!!.type == ChatMessageType.IMAGE.value) {
            val context: Context = fragment.requireContext()
            // For images, localUri is parsed as a content URI, while the file and video branches
            // treat it as a file path.
            val outputUri = Uri.parse(roomChatMessage.objectProperties?.localUri)
            val contentResolver: ContentResolver = context.contentResolver
            // Only retry when the local document can still be found
            var cursor: Cursor? = null
            var exists = false
            try {
                cursor = contentResolver.query(outputUri, arrayOf("document_id"), null, null, null)
                // A null cursor makes the !! throw, the catch below logs it, and exists stays
                // false; a query that finds no rows also leaves exists false.
                exists = cursor!!.count > 0
            } catch (e: Exception) {
                Log.w("DocumentFile", "Failed query: $e")
            } finally {
                // A RuntimeException from close is rethrown; other exceptions from close are
                // dropped.
                if (cursor != null) {
                    try {
                        cursor.close()
                    } catch (e: RuntimeException) {
                        throw e
                    } catch (e: Exception) {
                    }
                }
            }
            if (exists) {
                val chatViewModel = fragment.chatViewModel
                val roomId = fragment.roomDetailsArgs!!.roomID
                val clubId = fragment.roomInfo?.club?._id ?: ""
                val imageChatMessageData = ImageChatMessageData()
                val fileUri: Uri? = Uri.parse(roomChatMessage.objectProperties?.localUri)
                if (fileUri != null) {
                    roomChatMessage.roomId = roomId
                    roomChatMessage.clubId = clubId
                    // Unlike files and videos, images get their real width and height, read
                    // through the view model's app context, before the upload.
                    val imageDimensions =
                        RoomMediaUtil.getImageDimensions(chatViewModel.appContext, fileUri)
                    roomChatMessage.objectProperties =
                        ObjectProperties(
                            width = imageDimensions.first,
                            height = imageDimensions.second,
                            localUri = fileUri.toString()
                        )
                    // localUri is passed as null for images, and the message's objectKey must
                    // already be set or the retry throws.
                    chatViewModel.uploadFile(
                        roomId = roomId, clubId = clubId,
                        fileUri = fileUri, chatMessage = roomChatMessage,
                        pushKey = roomChatMessage.pushKey,
                        objectKey = roomChatMessage.objectKey!!,
                        localUri = null,
                        ChatFileUploadService.UploadAction.RETRY_UPLOAD_SINGLE_IMAGE
                    )
                }
            }
        } else if (roomChatMessage.type == ChatMessageType.FILE.value) {
            // objectProperties.localUri must hold a path, because the File constructor throws on
            // null; a missing file still builds a File whose length reads as 0.
            val file: File = File(roomChatMessage.objectProperties?.localUri)
            val chatViewModel = fragment.chatViewModel
            val roomId = fragment.roomDetailsArgs!!.roomID
            val clubId = fragment.roomInfo?.club?._id ?: ""
            val fileName = file.name
            val fileSize = file.length().toString()
            val fileType = getMimeType(file)
            // A type that can't be found becomes "unknown", as it does for new file messages.
            val fileChatMessageData =
                FileChatMessageData(
                    fileName, fileSize,
                    if (fileType != null) fileType else "unknown", "", ""
                )
            val fileUri: Uri? = Uri.fromFile(file)
            val localUri = file.path
            if (fileUri != null) {
                roomChatMessage.roomId = roomId
                roomChatMessage.clubId = clubId
                // Files get the same fixed size of 200 by 100 that a new file message gets.
                roomChatMessage.objectProperties = ObjectProperties(width = 200, height = 100, localUri = localUri)
                // Only this branch requires pushKey to be non-null; all three branches require
                // objectKey.
                chatViewModel.uploadFile(
                    roomId = roomId, clubId = clubId,
                    fileUri = fileUri, chatMessage = roomChatMessage,
                    pushKey = roomChatMessage.pushKey!!,
                    objectKey = roomChatMessage.objectKey!!,
                    localUri = localUri,
                    ChatFileUploadService.UploadAction.RETRY_UPLOAD_FILE
                )
            }
        } else if (roomChatMessage.type == ChatMessageType.VIDEO.value) {
            // Videos follow the file branch step for step and differ only in the data type built
            // and the upload action.
            val file: File = File(roomChatMessage.objectProperties?.localUri)
            val chatViewModel = fragment.chatViewModel
            val roomId = fragment.roomDetailsArgs!!.roomID
            val clubId = fragment.roomInfo?.club?._id ?: ""
            val fileName = file.name
            val fileSize = file.length().toString()
            val fileType = getMimeType(file)
            val videoChatMessageData =
                VideoChatMessageData(
                    fileName, fileSize,
                    if (fileType != null) fileType else "unknown", "", 0L
                )
            val fileUri: Uri? = Uri.fromFile(file)
            val localUri = file.path
            if (fileUri != null) {
                roomChatMessage.roomId = roomId
                roomChatMessage.clubId = clubId
                roomChatMessage.objectProperties = ObjectProperties(width = 200, height = 100, localUri = localUri)
                chatViewModel.uploadFile(
                    roomId = roomId, clubId = clubId,
                    fileUri = fileUri, chatMessage = roomChatMessage,
                    pushKey = roomChatMessage.pushKey,
                    objectKey = roomChatMessage.objectKey!!,
                    localUri = localUri,
                    ChatFileUploadService.UploadAction.RETRY_UPLOAD_VIDEO_FILE
                )
            }
        }
    }
}
