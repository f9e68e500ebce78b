/*
 * Handles the result of a file picker: copies the chosen file into app storage, asks the
 * ChatListener service to prepare a file message, starts its upload and sends the message through
 * the view model. prepareFileMessage returns the push key and object key that both the upload and
 * the send need, so it must run first. Reply state is read from the reply preview's visibility.
 * Afterwards the preview is reset and the list is scrolled to the bottom. If the file copy yields
 * nothing, no message is sent, but logging, reset and scroll still happen.
 */
package app.chat2

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.dravaro.service.ChatFileUploadService
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.util.StorageUtils
import chat.events.ChatListener
import app.emoji.FileUtils.getFileExtension
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.chat.ui.widgets.ReplyToChatPreviewMessageView
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessageType
import gg.veldafen.realtime.firebaseDatabase.data.FileChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.MessageStatus
import gg.veldafen.realtime.firebaseDatabase.data.ObjectProperties
import mime.getMimeType
import app.registry.ServiceRegistry

/**
 * Holds the fragment it reads room, user and reply state from, and keeps no state of its own.
 */
class ChatFileActivityResultHandler(
    private val fragment: RoomChatFragment
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // A pick that doesn't return RESULT_OK does nothing at all, not even a reply reset.
        if (result.resultCode == Activity.RESULT_OK) {
            // Get copy of chosen file in App local storage
            val file = StorageUtils.copyUriToFilesDir(
                fragment.requireContext(),
                result.data?.data!!
            )

            // Start upload to Firebase
            val chatViewModel = fragment.chatViewModel
            // roomDetailsArgs must be set here; a missing club id or role becomes an empty string
            // instead of stopping the send.
            val roomId = fragment.roomDetailsArgs!!.roomID
            val clubId = fragment.roomInfo?.club?._id ?: ""
            val clubName = fragment.primaryClubName
            // Both timestamps come from the device clock, so they are equal when the message is
            // built.
            val serverTs = System.currentTimeMillis()
            val clientTs = System.currentTimeMillis()
            val profilePic = fragment.primaryClubThumbnail
            val senderId = fragment.userId
            val status = MessageStatus.SENDING.value
            val role = fragment.roomInfo?.role ?: ""

            // The reply id is used only while the reply preview is visible. A hidden preview sends
            // a plain message even when replyToMessage is still set.
            val replyToData: String? =
                if ((fragment.getViewById(R.id.replyToMessage) as ReplyToChatPreviewMessageView).visibility == View.VISIBLE
                )
                fragment.chatViewModel.replyToMessage?.pushKey
                else null

            val chatMessage = RoomChatMessage(
                message = "", sender = clubName,
                clientTimestamp = clientTs, serverTimestamp = serverTs,
                profilePic = profilePic, senderId = senderId,
                status = status, role = role, replyToMessageId = replyToData
            )

            // Reply
            val replyTarget = fragment.chatViewModel.replyToMessage.run {
                // Uses the same visibility test as replyToData, so the reply target passed to
                // sendChatMessage agrees with the reply id stored in the message.
                this?.takeIf {
                    (fragment.getViewById(R.id.replyToMessage) as ReplyToChatPreviewMessageView).visibility == View.VISIBLE
                }
            }

            val fileName = file?.name
            val fileSize = file?.length().toString()
            // A file whose type can't be found gets the mime type "unknown".
            val fileType = file?.let { getMimeType(it) } ?: "unknown"

            val fileChatMessageData = FileChatMessageData(
                fileName = fileName,
                fileSize = fileSize,
                mimeType = fileType
            )

            val fileUri = if (file != null) Uri.fromFile(file) else null
            val localUri = file?.path

            if (fileUri != null) {
                chatMessage.roomId = roomId
                chatMessage.clubId = clubId
                // Files get a fixed size of 200 by 100 that is not measured from the file;
                // localUri keeps the copied file's path.
                chatMessage.objectProperties = ObjectProperties(width = 200, height = 100, localUri = localUri)
                // A ChatListener must be registered in ServiceRegistry, or this line throws.
                val pusher = ServiceRegistry.getService(ChatListener::class.java)!!

                // Data for Firebase
                val chatMessageToRealmObject =
                    ChatMessage(
                        "", chatMessage.message, chatMessage.sender,
                        chatMessage.serverTimestamp, chatMessage.clientTimestamp,
                        chatMessage.profilePic, false, chatMessage.senderId, ChatMessageType.FILE.value,
                        status = MessageStatus.SENDING.value, objectProperties = chatMessage.objectProperties,
                        role = chatMessage.role, replyToMessageId = chatMessage.replyToMessageId
                    )
                // The pair's first value is used as the message push key and its second as the
                // storage object key; both must be non-null, or the send stops here with an
                // exception.
                val result =
                    pusher.prepareFileMessage(
                        roomId,
                        clubId, chatMessageToRealmObject, fileChatMessageData
                    )!!
                val messagePushKey = result.first!!
                val objectKey = result.second!!
                chatViewModel.uploadFile(
                    roomId = roomId, clubId = clubId,
                    fileUri = fileUri, chatMessage = chatMessage,
                    pushKey = messagePushKey,
                    objectKey = objectKey, localUri = localUri,
                    ChatFileUploadService.UploadAction.UPLOAD_FILE
                )
                // The push key is copied into chatMessage after uploadFile has received it as a
                // separate argument, and before sendChatMessage, which gets it through the
                // message.
                chatMessage.pushKey = result.first ?: ""
                chatViewModel.sendChatMessage(roomId, clubId, chatMessage, replyTarget, ChatMessageType.FILE.value)
            }
            // Log send file
            fragment.eventTracker?.trackSendFile(fragment.roomInfo, getFileExtension(file?.let { getMimeType(it) } ?: ""), (fragment.getViewById(R.id.replyToMessage) as ReplyToChatPreviewMessageView).visibility == View.VISIBLE)

            // Hide replying state
            fragment.resetReplyPreview()
            // The scroll is posted to the main looper to run 500 ms later, so it happens after
            // this callback has returned.
            Handler(Looper.getMainLooper()).postDelayed({
                fragment.scrollToBottom()
            }, 500)
        }
    }
}
