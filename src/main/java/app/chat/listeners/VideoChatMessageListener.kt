/*
 * Decodes each snapshot of a video message into VideoChatMessageData; any exception from the
 * conversion is caught and discarded, and cancellation of the listener is ignored.
 */
package app.chat.listeners

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import gg.veldafen.realtime.firebaseDatabase.data.VideoChatMessageData

class VideoChatMessageListener: ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        try {
            val messageData: VideoChatMessageData? =
                dataSnapshot.getValue(VideoChatMessageData::class.java)
        }catch (e: Exception){}

    }


    override fun onCancelled(databaseError: DatabaseError) {
    }
}
