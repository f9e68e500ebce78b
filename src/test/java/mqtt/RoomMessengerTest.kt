/*
 * Runs RoomMessengerImpl and RoomChatRepository end to end under Robolectric, against an MQTT
 * broker and an HTTP backend that the Services rule starts fresh for each test. The @Before step
 * stores a signed-in identity in Prefs, and the sends below carry it; one test replaces
 * primary_club. Each test registers a listener, either a realtime-tree ChildEventListener or an
 * MqttCallback, then triggers a send. It then polls with await, which pumps the main looper so
 * callbacks queued there run. Results are read from the listener lists or straight from the
 * backend's tree, store and bridge.
 */
package mqtt

import android.content.Context
import android.os.Looper
import app.chat4.RoomChatRepository
import com.example.tunrip_mqtt.data.ChatData
import com.example.tunrip_mqtt.data.ChatPayload
import com.example.tunrip_mqtt.data.HeartBeatData
import com.example.tunrip_mqtt.data.LobbyReactionData
import com.example.tunrip_mqtt.data.NewZapInfo
import com.example.tunrip_mqtt.data.ProfileData
import com.example.tunrip_mqtt.data.RoomData
import com.example.tunrip_mqtt.data.RoomMetaData
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.FileChatMessageData
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import services.Services
import java.net.HttpURLConnection
import java.net.URL

/** Room chat and presence over MQTT, through mosquitto, the backend stand-in and the realtime tree. */
@RunWith(RobolectricTestRunner::class)
class RoomMessengerTest {
    @get:Rule
    val services = Services()

    /**
     * A getter, so the current application is read on each use rather than stored.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        Prefs.putString("user_id", "user-1")
        Prefs.putString("access_token", "token-1")
        Prefs.putString("primary_club", "profile-1")
        Prefs.putString("primary_club_name", "Club One")
    }

    @Test
    fun chatTextReachesAnotherClientsListenerThroughBrokerServerAndTree() {
        val received = mutableListOf<ChatMessage>()
        // Attached before the sender exists, so the message arrives as an onChildAdded event and
        // is turned into a ChatMessage.
        RoomChatRepository.getRoomChatRef("room-1", "club-1").child("message").limitToLast(500)
            .addChildEventListener(Children(onAdded = { received += it.getValue(ChatMessage::class.java)!! }))
        // connected() waits until the MQTT client is up, so the publish is not sent on a client
        // that is still connecting.
        val sender = connected(RoomMessengerImpl(context))

        // Only the payload's text is set; the sender name and id in the result come from the outer
        // ChatData.
        sender.sendChat("club-1", "room-1", ChatData("chat", "user-1", "profile-1", "Ann", "pic-1", "req-1", "member",
            ChatPayload("m-1", null, null, null, null, null, "hello room", null)))

        await("the chat in the listener") { received.isNotEmpty() }
        val message = received.single()
        assertEquals("hello room", message.message)
        assertEquals("Ann", message.sender)
        assertEquals("user-1", message.senderId)
        // The room's counter under room-chat-meta counts messages, so one chat gives 1.
        assertEquals(1L, services.backend.tree.get("/room-chat-meta/club-1/room-1/counter").asLong)
    }

    @Test
    fun heartbeatsChangeTheRoomsOnlineCount() {
        val online = mutableListOf<Int>()
        val watcher = RoomMessengerImpl(context)
        // The watcher subscribes to the room's meta topic with its own client, parses each arrival
        // as RoomMetaData and appends its online count.
        watcher.subscribeRoomMetaData(context, "Club One", "token-1", "room-9", object : MqttCallback {
            override fun connectionLost(cause: Throwable?) {}
            override fun messageArrived(topic: String?, message: MqttMessage?) {
                online += Gson().fromJson(message.toString(), RoomMetaData::class.java).online
            }
            override fun deliveryComplete(token: IMqttDeliveryToken?) {}
        })
        val member = connected(RoomMessengerImpl(context))
        // A heartbeat with a room marks the user as present in it; with null no RoomData is sent,
        // and the last step shows that this takes the user out of the count.
        fun beat(user: String, room: String?) = member.sendHeartBeat(context, "Club One", "token-1",
            HeartBeatData("room", user, ProfileData("p-$user", null, null), "device-1", room?.let { RoomData(it, "audio", "member") }))

        // the watcher's subscription settles asynchronously: beat, as the room job does, until a count arrives
        await("a first count") { beat("user-1", "room-9"); online.isNotEmpty() }
        // The wait may have sent many beats, all from user-1, yet the count is 1, so repeated
        // beats from one user add nothing.
        assertEquals(1, online.last())
        beat("user-2", "room-9")
        await("two online") { online.last() == 2 }
        // user-1 beats without a room, which drops the count from 2 to 1.
        beat("user-1", null)
        await("one left") { online.last() == 1 }
    }

    @Test
    fun fileMessageAndItsDataPointAtEachOtherAndCountOnce() {
        // The pair holds the message's push key first and the key of its file-data record second;
        // both paths are cross-checked below.
        val keys = RoomChatRepository.sendFileMessage("room-2", "club-2",
            ChatMessage(null, "report.pdf", "Ann", 0, 1, "pic-1", type = "file"),
            FileChatMessageData(fileName = "report.pdf", fileSize = "12"))!!
        val tree = services.backend.tree
        // the counter is the last of the four writes
        await("the count") { !tree.get("/room-chat-meta/club-2/room-2/counter").isJsonNull }

        // Each record names the other: the message's objectKey points to the file data, and the
        // file data's pushKey points to the message.
        assertEquals(keys.second, tree.get("/room-chat/club-2/room-2/message/${keys.first}/objectKey").asString)
        assertEquals(keys.first, tree.get("/room-chat-data/files/club-2/room-2/${keys.second}/pushKey").asString)
        // One file message takes the counter to exactly 1, not one step for each write.
        assertEquals(1L, tree.get("/room-chat-meta/club-2/room-2/counter").asLong)
    }

    @Test
    fun deletingAMessageOnlyFlagsItForListeners() {
        val added = mutableListOf<ChatMessage>()
        val changed = mutableListOf<ChatMessage>()
        // Add and change events are kept apart so the later edit can be told from the first add.
        RoomChatRepository.getRoomChatRef("room-3", "club-3").child("message").addChildEventListener(Children(
            onAdded = { added += it.getValue(ChatMessage::class.java)!! },
            onChanged = { changed += it.getValue(ChatMessage::class.java)!! }))
        val keys = RoomChatRepository.sendFileMessage("room-3", "club-3",
            ChatMessage(null, "a.pdf", "Ann", 0, 1, "pic-1", type = "file"), FileChatMessageData(fileName = "a.pdf"))!!
        await("the message") { added.isNotEmpty() }

        RoomChatRepository.deleteMessage("room-3", "club-3", keys.first!!, keys.second)

        await("the change") { changed.isNotEmpty() }
        // Deleting gives one change event and no removal: the message keeps its text with deleted
        // set, and the file data gets its own deleted flag.
        assertTrue(changed.single().deleted)
        assertEquals("a.pdf", changed.single().message)
        assertTrue(services.backend.tree.get("/room-chat-data/files/club-3/room-3/${keys.second}/deleted").asBoolean)
    }

    @Test
    fun aZapPostedByAFollowedProfileReachesTheFollower() {
        // The store maps the profile token to a profile record; its _id is the poster's profile id
        // that the zap must carry.
        val poster = services.backend.store.profileOf("poster-token")["_id"] as String
        // This makes profile-1 follow the poster, so a zap posted by the poster is sent to
        // profile-1's topic.
        services.backend.store.follows["profile-1"] = mutableSetOf(poster)
        val zaps = mutableListOf<NewZapInfo>()
        val follower = RoomMessengerImpl(context)
        follower.subscribeZaps("profile-1", object : MqttCallback {
            override fun connectionLost(cause: Throwable?) {}
            override fun messageArrived(topic: String?, message: MqttMessage?) {
                zaps += Gson().fromJson(message.toString(), NewZapInfo::class.java)
            }
            override fun deliveryComplete(token: IMqttDeliveryToken?) {}
        })

        // the follower's subscription settles asynchronously: post until one arrives
        await("the new zap") { postZap("poster-token"); Thread.sleep(100); zaps.isNotEmpty() }
        assertEquals(poster, zaps.first().payload!!.profileId)
        assertEquals("zap", zaps.first().type)
    }

    @Test
    fun lobbyReactionsAreRelayedToTheRoomAndSeenZapsRecorded() {
        val reactions = mutableListOf<LobbyReactionData>()
        // the device sends its primary club, a profile the server knows; the room hears the profile's user
        val user = services.backend.store.newUser("ann", "roy", "+91 9000000005")
        // Takes the club the store made for the new user, matched on userId, so the server can
        // resolve the sending device to that user.
        Prefs.putString("primary_club", services.backend.store.clubs.values.first { it["userId"] == user["_id"] }["_id"] as String)
        // The messenger is built only after primary_club has been replaced.
        val member = connected(RoomMessengerImpl(context))
        member.subscribeLobbyReaction("room-5", "club-5", object : MqttCallback {
            override fun connectionLost(cause: Throwable?) {}
            override fun messageArrived(topic: String?, message: MqttMessage?) {
                reactions += Gson().fromJson(message.toString(), LobbyReactionData::class.java)
            }
            override fun deliveryComplete(token: IMqttDeliveryToken?) {}
        })
        // The reaction is sent again on each pass until the subscription returns one; the 50 ms
        // pause gives the round trip time to finish.
        await("the reaction back") { member.sendLobbyReaction("club-5", "room-5", ":clap:"); Thread.sleep(50); reactions.isNotEmpty() }
        // clientTimestamp is copied from the received value because it is set at send time; the
        // user id and the reaction must match exactly.
        assertEquals(LobbyReactionData(user["_id"] as String, reaction = ":clap:", clientTimestamp = reactions.first().clientTimestamp), reactions.first())

        // The bridge records the zap-seen events it receives; their userId is user-1 from Prefs,
        // not the new user.
        member.sendZapSeen("zap-1", 5000L, "home", "", "chain-1")
        await("the seen zap") { services.bridge.zapsSeen.isNotEmpty() }
        val seen = services.bridge.zapsSeen.first()
        assertEquals("user-1", seen.get("userId").asString)
        assertEquals("zap-1", seen.getAsJsonObject("zap").get("id").asString)
    }

    /**
     * Posts a zap over HTTP as the profile whose token is in x-profile; any status other than 200
     * fails the test and reports the code.
     */
    private fun postZap(profileToken: String) {
        val c = URL(services.backend.url() + "/api/v1/zaps").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("x-profile", profileToken)
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("{\"data\":{\"contentType\":\"image\"}}".toByteArray()) }
        check(c.responseCode == 200) { "zap not posted: " + c.responseCode }
        c.disconnect()
    }

    /** Connects a messenger as the app does: its first subscription connects the client. */
    private fun connected(messenger: RoomMessengerImpl): RoomMessengerImpl {
        // This callback ignores everything, since the subscription only serves to make the client
        // connect.
        messenger.subscribeZaps("profile-1", object : MqttCallback {
            override fun connectionLost(cause: Throwable?) {}
            override fun messageArrived(topic: String?, message: MqttMessage?) {}
            override fun deliveryComplete(token: IMqttDeliveryToken?) {}
        })
        // With no client yet the call gives null, which is not true, so the wait lasts until a
        // client exists and is connected.
        await("connected") { messenger.manager.client?.isConnected() == true }
        return messenger
    }

    /** Runs the main thread's queue until the condition holds. */
    private fun await(what: String, condition: () -> Boolean) {
        // The wait is bounded at 15 seconds; on timeout, check throws an IllegalStateException
        // that names what was awaited.
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            // Idling runs the callbacks queued on the main looper, which would otherwise stay
            // queued while the test thread loops; the 25 ms sleep lets the network threads make
            // progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
    }

    /**
     * Adapts ChildEventListener to two optional lambdas; removed, moved and cancelled events are
     * ignored.
     */
    private class Children(val onAdded: (DataSnapshot) -> Unit = {}, val onChanged: (DataSnapshot) -> Unit = {}) : ChildEventListener {
        override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) = onAdded(snapshot)
        override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) = onChanged(snapshot)
        override fun onChildRemoved(snapshot: DataSnapshot) {}
        override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {}
        override fun onCancelled(error: DatabaseError) {}
    }
}
