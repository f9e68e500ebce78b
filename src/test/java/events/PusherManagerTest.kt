/*
 * Binds an adapter for room_update on room-1 of a fresh PusherManager's client and waits until
 * that client is connected. The stub backend from the Services rule then publishes three events,
 * and only one of them matches both the bound channel and the event name. The callback writes each
 * event it hears as channel/event/data into a thread-safe list.
 */
package events

import android.os.Looper
import app.connection.ConnectionState
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import services.Services
import java.util.concurrent.CopyOnWriteArrayList

/** Room events that the server pushes reach the channels the app bound, and only those. */
@RunWith(RobolectricTestRunner::class)
class PusherManagerTest {
    @get:Rule
    val services = Services()

    @Test
    fun serverEventsReachTheBoundChannelOnly() {
        val heard = CopyOnWriteArrayList<String>()
        val manager = PusherManager()
        val callback = object : ChannelCallback {
            override fun onEvent(channelName: String, eventName: String, data: String) {
                heard += "$channelName/$eventName/$data"
            }
        }
        manager.pusher.subscribe("room-1").bind("room_update", ChannelEventAdapter(callback))
        // Events are published only after the connection reports CONNECTED.
        await { manager.pusher.connection.state == ConnectionState.CONNECTED }

        services.backend.pusher.publish("room-2", "room_update", "{\"n\":1}")
        services.backend.pusher.publish("room-1", "kick_room", "{\"n\":2}")
        services.backend.pusher.publish("room-1", "room_update", "{\"n\":3}")

        // The wait stops at the first event heard; the exact list then shows that neither the
        // room-2 event nor the unbound kick_room, both published earlier, was delivered.
        await { heard.isNotEmpty() }
        assertEquals(listOf("room-1/room_update/{\"n\":3}"), heard.toList())
    }

    /**
     * Each pass idles the main looper so callbacks posted there run, then sleeps 25 ms, and fails
     * with "timed out" after 15 s.
     */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
    }
}
