/*
 * Checks the chat service that the app registers in ServiceRegistry, working over the Firebase
 * realtime database. Each test passes Firebase listeners to the service's methods, writes through
 * the service or the database, and idles the main looper so callbacks run before the asserts. The
 * first test checks that a sent message reaches a child listener and raises a counter; the second
 * checks that a settings listener stops firing once it is passed back to the service.
 */
package chat.events

import android.os.Looper
import app.registry.ServiceRegistry
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The chat service the app registers, over the realtime tree (local to the test). */
@RunWith(RobolectricTestRunner::class)
class ChatServiceTest {
    private lateinit var chat: ChatListener

    @Before
    fun service() {
        // The property is cleared before the service is fetched, so no value set by an earlier
        // test is present.
        System.clearProperty("turnip.backend.url")
        chat = ServiceRegistry.getService(ChatListener::class.java)!!
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun sentTextReachesRoomChatAndCounter() {
        val added = mutableListOf<String>()
        // Each child added under room-1/club-1 is read as a ChatMessage, and its text is
        // collected.
        chat.onInviteResult(object : ChildEventListener {
            override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
                added += snapshot.getValue(ChatMessage::class.java)!!.message
            }
            override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {}
            override fun onChildRemoved(snapshot: DataSnapshot) {}
            override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {}
            override fun onCancelled(error: DatabaseError) {}
        }, "room-1", "club-1")
        // Returns a pair whose first element is the new message's key; it is checked for being
        // non-empty last.
        val keys = chat.prepareTextMessage("room-1", "club-1", ChatMessage(null, "hello", "Ann", 0L, 1L, ""))
        idle()
        assertEquals(listOf("hello"), added)
        var counter: Any? = null
        // The completion result is a snapshot of the counter, which reads 1 after one message.
        chat.onSendPayload("room-1", "club-1", OnCompleteListener<Any> { counter = (it.result as DataSnapshot).getValue(Int::class.java) })
        idle()
        assertEquals(1, counter)
        assertTrue(keys.first!!.isNotEmpty())
    }

    @Test
    fun slowModeListenerIsDetachedFromTheSameSettings() {
        var calls = 0
        val settings = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { calls++ }
            override fun onCancelled(error: DatabaseError) {}
        }
        chat.onRoomNotice("room-2", "club-2", settings)
        idle()
        // Keeps the count from the attach, since attaching may itself deliver the current value.
        val seen = calls
        // The same listener object is passed here; the slowMode write below must then add no
        // calls.
        chat.onRoomState("room-2", "club-2", settings)
        FirebaseDatabase.getInstance().reference.child("room-chat-meta").child("club-2").child("room-2").child("settings").child("slowMode").setValue(true)
        idle()
        assertEquals(seen, calls)
    }
}
