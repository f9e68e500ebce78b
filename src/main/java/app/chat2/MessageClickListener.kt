/*
 * Handles taps on chat messages. A message with download info opens its saved file: videos play in
 * an in-app player and other files open in an external viewer. Any other message is passed to the
 * fragment's react handler.
 */
package app.chat2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.ui.room.video.VideoPlayerFragment
import com.dravaro.util.RoomChatUtil
import gg.veldafen.chat.ui.data.RoomChatMessage
import listeners.ActionListener
import mime.getMimeType
import java.io.File

class MessageClickListener(
    private val fragment: RoomChatFragment
) :
    ActionListener<RoomChatMessage?> {
    override fun onAction(
        position: Int,
        view: View?,
        roomChatMessage: RoomChatMessage?
    ) {
        if (roomChatMessage!!.download != null) {
            val intentShareFile = Intent(Intent.ACTION_VIEW)
            val path: File =
                File(roomChatMessage.download?.fileSavedUri!!)
            // The file must lie under a path configured for this FileProvider authority, or
            // getUriForFile throws.
            val fileUri: Uri = FileProvider.getUriForFile(
                fragment.requireContext(),
                "gg.veldafen.android.fileprovider",
                path
            )

            if (RoomChatUtil.VIDEO_MIME_TYPES.contains(getMimeType(path))) {
                val transaction = fragment.childFragmentManager.beginTransaction()
                val videoPlayer: Fragment =
                    VideoPlayerFragment()
                val bundle = Bundle()
                // The player receives the whole message, serialized under the key
                // "room_chat_message".
                bundle.putSerializable("room_chat_message", roomChatMessage)
                videoPlayer.arguments = bundle
                // The player is added without a container view and tagged with the host fragment's
                // tag.
                transaction.add(videoPlayer, fragment.tag)
                transaction.commit()
            } else {
                intentShareFile.setDataAndType(fileUri, getMimeType(path))
                // The receiving app can read the content URI only through this temporary read
                // grant.
                intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Log view file
                fragment.eventTracker?.trackViewFile(
                    fragment.roomInfo,
                    getMimeType(path) ?: ""
                )
                fragment.startActivity(intentShareFile)
            }
        } else {
            fragment.onReact(roomChatMessage)
        }
    }
}
