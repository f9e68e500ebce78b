package image.chat

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import app.ui.observers.LiveDataObserverDispatcher
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData

class ImageChatViewModel : AndroidViewModel {
    var imageList = arrayListOf<ImageChatMessageData>()

    constructor(context: Application) : super(context)

    val liveImages = MutableLiveData<List<ImageChatMessageData>>()

    val refreshTask = LiveDataObserverDispatcher(this, 1)
    val childListener = ProfileListener()


    inner class ProfileListener : ChildEventListener {
        override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
            // A null value leaves the list unchanged, but the list is still published.
            val data = dataSnapshot.getValue(ImageChatMessageData::class.java)
            val s = "onChildAdded:  $data"
            // Deleted messages are never added.
            if (data != null && !data.deleted) {
                imageList.add(data)
            }
            // The same imageList instance is published every time.
            liveImages.postValue(imageList)
        }

        override fun onChildRemoved(dataSnapshot: DataSnapshot) {
            val changedUser = dataSnapshot.getValue(ImageChatMessageData::class.java)
            val s = "onChildRemoved:  $changedUser"
            if (changedUser != null) {
                // Removes the first equal element and does nothing if none matches.
                imageList.remove(changedUser)
            }
            liveImages.postValue(imageList)
        }

        override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {
            // Only reads the value. The list is neither changed nor published.
            val movedUser = dataSnapshot.getValue(Any::class.java)
            val s = "onChildMoved:  $movedUser"
        }

        override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
            val changedUser = dataSnapshot.getValue(ImageChatMessageData::class.java)
            if (changedUser != null) {
                imageList.add(changedUser)
            }
            liveImages.postValue(imageList)
        }

        override fun onCancelled(databaseError: DatabaseError) {
            val s = "Can't listen to query $databaseError"
            databaseError.toException()
        }
    }
}
