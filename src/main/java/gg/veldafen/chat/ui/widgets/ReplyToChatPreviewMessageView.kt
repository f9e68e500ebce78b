/*
 * A ConstraintLayout that inflates a reply preview and holds three Firebase Realtime Database
 * value listeners, one each for file, image and video messages. Each listener turns its snapshot
 * into its message data class and writes into this view's shared binding. The file listener sets
 * an icon chosen by MIME type and appends the file name and formatted size to the message text.
 * The image and video listeners show the thumbnail and load it with Glide. Exceptions thrown
 * inside these data callbacks are caught and dropped.
 */
package gg.veldafen.chat.ui.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import app.chat.databinding.ReplyPreviewBinding
import app.emoji.FileUtils
import gg.veldafen.android.R
import gg.veldafen.realtime.firebaseDatabase.data.FileChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.VideoChatMessageData
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class ReplyToChatPreviewMessageView(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs) {

    /**
     * Inflated with attachToRoot set to true, so the reply-preview views become children of this
     * layout; the listeners reach them only through this binding.
     */
    val binding: ReplyPreviewBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.sb_view_reply_to_chat_preview_message, this, true
    )

    /**
     * Each listener is built once per view with this view and its context, so its callbacks write
     * into this view's binding.
     */
    private val fileListener = FileMessagePreviewListener(context, this)
    private val imageListener = ImageMessagePreviewListener(context, this)
    private val videoListener = VideoMessagePreviewListener(context, this)

    private class FileMessagePreviewListener(
        private val context: Context,
        private val view: ReplyToChatPreviewMessageView,
    ) : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            try {
                val videoMessage = snapshot.getValue(FileChatMessageData::class.java)

                view.binding?.apply {
                    // Inside the inner with, visibility and setImageDrawable resolve to thumbnail;
                    // once it closes, text resolves to messageText.
                    with(messageText) {
                        with(thumbnail) {
                            visibility = View.VISIBLE
                            setImageDrawable(
                                FileUtils.getFileIcon(
                                    this@FileMessagePreviewListener.context,
                                    videoMessage?.mimeType ?: ""
                                )
                            )
                        }

                        // Appends to the current text instead of replacing it; for example,
                        // "Reply" with name a.pdf becomes "Reply a.pdf • " followed by the
                        // formatted size, and a missing size formats as 0.
                        text = "${text} ${videoMessage?.fileName} • ${
                            FileUtils.formatFileSize(
                                videoMessage?.fileSize?.toLong() ?: 0
                            )
                        }"
                    }
                }
            } catch (e: Exception) {

            }
        }

        override fun onCancelled(error: DatabaseError) {
        }
    }

    private class ImageMessagePreviewListener(
        private val context: Context,
        private val view: ReplyToChatPreviewMessageView,
    ) : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            try {
                val videoMessage = snapshot.getValue(ImageChatMessageData::class.java)
                // A context that isn't an Activity counts as alive; Glide.with rejects a destroyed
                // Activity, so the load is skipped in that state.
                val isActivityDestroyed =
                    (context as? Activity)?.run { isDestroyed || isFinishing } ?: false

                if (!isActivityDestroyed) {
                    view.binding?.apply {
                        with(thumbnail) {
                            visibility = View.VISIBLE

                            Glide.with(this@ImageMessagePreviewListener.context)
                                .load(videoMessage?.thumbnailUrl?.split("?")?.get(0))
                                .into(this)
                        }
                    }
                }
            } catch (e: Exception) {

            }

        }

        override fun onCancelled(error: DatabaseError) {
        }
    }

    private class VideoMessagePreviewListener(
        private val context: Context,
        private val view: ReplyToChatPreviewMessageView,
    ) : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            try {
                // Handles the thumbnail the same way as the image listener but reads
                // VideoChatMessageData, and it makes no Activity state check.
                val videoMessage = snapshot.getValue(VideoChatMessageData::class.java)

                view.binding?.apply {
                    thumbnail.apply {
                        visibility = View.VISIBLE

                        Glide.with(this@VideoMessagePreviewListener.context)
                            .load(videoMessage?.thumbnailUrl?.split("?")?.get(0))
                            .into(this)
                    }
                }
            } catch (e: Exception) {
            }
        }

        override fun onCancelled(error: DatabaseError) {
        }

    }

}
