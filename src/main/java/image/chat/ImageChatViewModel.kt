package image.chat

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.d0_2
import app.ui.observers.LiveDataObserverDispatcher
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData

class ImageChatViewModel : AndroidViewModel {
    var imageList = arrayListOf<ImageChatMessageData>()

    constructor(context: Application) : super(context)

    val liveImages = d0_2<List<ImageChatMessageData>>()

    private val refreshTask = LiveDataObserverDispatcher(this, 1)
    private val childListener = ProfileListener()


    inner class ProfileListener : pc.a_2 {
        override fun e(dataSnapshot: pc.c_2) {
            // A null value leaves the list unchanged, but the list is still published.
            val data = dataSnapshot.a(ImageChatMessageData::class.java)
            val s = "onChildAdded:  $data"
            // Deleted messages are never added.
            if (data != null && !data.deleted) {
                imageList.add(data)
            }
            // The same imageList instance is published every time.
            liveImages.i(imageList)
        }

        override fun d(dataSnapshot: pc.c_2) {
            val changedUser = dataSnapshot.a(ImageChatMessageData::class.java)
            val s = "onChildRemoved:  $changedUser"
            if (changedUser != null) {
                // Removes the first equal element and does nothing if none matches.
                imageList.remove(changedUser)
            }
            liveImages.i(imageList)
        }

        override fun c(dataSnapshot: pc.c_2) {
            // Only reads the value. The list is neither changed nor published.
            val movedUser = dataSnapshot.a(Any::class.java)
            val s = "onChildMoved:  $movedUser"
        }

        override fun b(dataSnapshot: pc.c_2) {
            val changedUser = dataSnapshot.a(ImageChatMessageData::class.java)
            if (changedUser != null) {
                imageList.add(changedUser)
            }
            liveImages.i(imageList)
        }

        override fun a(databaseError: pc.d_2) {
            val s = "Can't listen to query $databaseError"
            databaseError.b()
        }
    }
}
