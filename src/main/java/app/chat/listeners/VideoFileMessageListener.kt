/*
 * Fills a received video message view from its snapshot. The high-resolution thumbnail, cut at its
 * first '?', goes into thumbnailIcon, timeStampText gets the formatted file size, and retryText
 * gets the formatted duration.
 */
package app.chat.listeners

import android.content.Context
import app.emoji.FileUtils
import com.bumptech.glide.Glide
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import gg.veldafen.chat.ui.widgets.OtherVideoFileMessageView
import gg.veldafen.realtime.firebaseDatabase.data.VideoChatMessageData

class VideoFileMessageListener(private val context: Context, private val view: OtherVideoFileMessageView): ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        try {
            val messageData: VideoChatMessageData? =
                dataSnapshot.getValue(VideoChatMessageData::class.java)
            Glide.with(context)
                .load(messageData?.highResThumbnailUrl?.split("?")?.get(0))
                .into(view.binding!!.thumbnailIcon)
            view.binding?.timeStampText?.let {
                 it.text = FileUtils.formatFileSize(messageData?.fileSize?.toLong()
                    ?: 0.toLong())
            }

            // With a null message or duration the !! throws and is caught, so retryText keeps its
            // previous text.
            view.binding?.retryText?.text = FileUtils.formatDuration(messageData!!.duration!!)
        }catch (e: Exception){}

    }


    override fun onCancelled(databaseError: DatabaseError) {
    }
}
