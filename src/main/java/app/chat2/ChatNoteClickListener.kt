/*
 * Handles two kinds of click for the room chat fragment, chosen by the kind given at construction.
 * Kind 0 toggles the pinned note, and any other kind launches a single-document picker through the
 * fragment's mediaLauncher. The expand arrow's rotation is the only expanded/collapsed flag read
 * here, so expanding must set it to 180 for the next click to collapse.
 */
package app.chat2

import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.util.AudioRoomCommonUtils
import com.dravaro.util.RoomChatUtil
import gg.veldafen.android.R

/**
 * Handles taps on the pinned-note row: collapsing/expanding the note text and
 * opening the document picker for file attachments.
 */
class ChatNoteClickListener(
    val fragment: RoomChatFragment,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Collapse / expand the pinned note.
                if (fragment.requireView().findViewById<ImageView>(R.id.expand_note).rotation.toInt() == 180) {
                    // The rotation is truncated to Int before comparing, so for example 180.6
                    // still counts as expanded and goes to resetPinnedNote.
                    fragment.resetPinnedNote()
                } else {
                    fragment.requireView().findViewById<ImageView>(R.id.expand_note).rotation = 180f
                    // Unlimited lines with a 216 dp height cap lets a long note grow only up to
                    // that height.
                    fragment.requireView().findViewById<TextView>(R.id.pinned_note_text).maxLines = Int.MAX_VALUE
                    fragment.requireView().findViewById<TextView>(R.id.pinned_note_text).maxHeight =
                        AudioRoomCommonUtils.dpToPx(216, fragment.requireContext())
                }
            }
            else -> {
                // Open SAF document picker for file attachments.
                val pickIntent = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                } else {
                    Intent(Intent.ACTION_PICK, MediaStore.Video.Media.INTERNAL_CONTENT_URI)
                }

                val allowedMimeTypes = RoomChatUtil.EXTENSION_BY_MIME_TYPE
                // Only the action is replaced; the content URI chosen above stays as the intent's
                // data.
                pickIntent.action = Intent.ACTION_OPEN_DOCUMENT
                pickIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                pickIntent.type = "application/*|text/*"
                val extraMimeType = allowedMimeTypes.keys.toTypedArray<String>()
                pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, extraMimeType)

                pickIntent.putExtra("return-data", true)
                pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Nothing is launched when mediaLauncher is null.
                fragment.mediaLauncher?.launch(pickIntent)
                return
            }
        }
    }
}
