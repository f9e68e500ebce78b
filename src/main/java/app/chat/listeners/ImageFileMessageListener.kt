/*
 * Loads the two images of a sent-image message once its data arrives. The thumbnail goes into
 * thumbnailIcon at once, then a main-thread post starts the full image load into sentImageView,
 * whose result ImageFileGlideListener handles. Both URLs drop everything from the first '?', so
 * 'a.jpg?t=1' loads as 'a.jpg'.
 */
package app.chat.listeners

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import app.chat.databinding.SentImageMessageBindingBase
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData

class ImageFileMessageListener(private val view: DefaultBindingFrameLayout, private val context: Context): ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        try {
            val messageData: ImageChatMessageData? =
                dataSnapshot.getValue(ImageChatMessageData::class.java)

            // For an Activity context, nothing is loaded once it is destroyed or finishing, since
            // Glide rejects loads for a destroyed Activity.
            if (context is Activity) {
                if (!context.isDestroyed && !context.isFinishing) {
                    Glide.with(context)
                        .load(messageData?.thumbnailUrl?.split("?")?.get(0))
                        .into((view.getBinding() as SentImageMessageBindingBase).thumbnailIcon)
                    Handler(Looper.getMainLooper()).post {
                        loadFullImage(messageData)
                    }
                }
            }else{
                Glide.with(context)
                    .load(messageData?.thumbnailUrl?.split("?")?.get(0))
                    .into((view.getBinding() as SentImageMessageBindingBase).thumbnailIcon)
                Handler(Looper.getMainLooper()).post {
                    loadFullImage(messageData)
                }
            }
        }catch (e: Exception){}

    }


    // The full image replaces the thumbnail once ImageFileGlideListener reports it ready.
    private fun loadFullImage(messageData: ImageChatMessageData?) {
        // This runs later from the posted runnable, outside onDataChange's try block, so an
        // exception here is not caught there; it also does not recheck the Activity's state.
        Glide.with(context)
            .load(messageData?.imageUrl?.split("?")?.get(0))
            .listener(ImageFileGlideListener(view))
            .into((view.getBinding() as SentImageMessageBindingBase).sentImageView)
    }

    override fun onCancelled(databaseError: DatabaseError) {
    }
}
