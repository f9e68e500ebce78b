/*
 * Fills a file-message row from a Realtime Database snapshot. The snapshot is decoded into
 * FileChatMessageData, and the view's binding gets the extension and icon derived from the MIME
 * type, the formatted size and the file name. Each optional binding field is skipped when null,
 * and missing data falls back to an empty MIME type or a size of 0.
 */
package app.chat.listeners

import android.content.Context
import app.emoji.FileUtils
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import app.chat.databinding.FileMessageBindingBase
import gg.veldafen.realtime.firebaseDatabase.data.FileChatMessageData

class FileMessageListener(private val view: DefaultBindingFrameLayout, private val context: Context): ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        try {
            val messageData: FileChatMessageData? =
                dataSnapshot.getValue(FileChatMessageData::class.java)
            // A binding of any other type throws ClassCastException here; the empty catch discards
            // it and leaves the row unchanged.
            val binding = view.getBinding() as FileMessageBindingBase
            binding.mimeTypeText?.let {
                 it.text = FileUtils.getFileExtension(messageData?.mimeType ?: "")
            }

            binding.fileSizeText?.let {
                 it.text = FileUtils.formatFileSize(messageData?.fileSize?.toLong()
                    ?: 0.toLong())
            }
            binding.fileNameText?.text = messageData?.fileName
            binding.fileIcon?.let {
                 it.setImageDrawable(FileUtils.getFileIcon(context,messageData?.mimeType
                    ?: ""))
            }

        }catch (e: Exception){}

    }


    override fun onCancelled(databaseError: DatabaseError) {
    }
}
