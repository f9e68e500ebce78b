package app.chat.listeners

import android.content.Context
import app.emoji.FileUtils
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import gg.veldafen.chat.ui.widgets.OtherFileMessageView
import gg.veldafen.realtime.firebaseDatabase.data.FileChatMessageData

class FileMessageListener(private val view: OtherFileMessageView, private val context: Context): ValueEventListener {
    /**
     * Any exception is swallowed, so fields set before the failure keep their new values.
     */
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        try {
            val messageData: FileChatMessageData? =
                dataSnapshot.getValue(FileChatMessageData::class.java)
            view.getBinding().mimeTypeText?.let {
                 // A missing mime type is passed as an empty string.
                 it.text = FileUtils.getFileExtension(messageData?.mimeType ?: "")
            }

            view.getBinding().fileSizeText?.let {
                 // A null size is formatted as 0.
                 it.text = FileUtils.formatFileSize(messageData?.fileSize?.toLong()
                    ?: 0.toLong())
            }
            // A null name clears the text.
            view.getBinding().fileNameText?.text = messageData?.fileName
            view.getBinding().fileIcon?.let {
                 it.setImageDrawable(FileUtils.getFileIcon(context,messageData?.mimeType
                    ?: ""))
            }

        }catch (e: Exception){}

    }


    override fun onCancelled(databaseError: DatabaseError) {
    }
}
