/*
 * Runs the live room's view models under Robolectric against the backend from the Services rule,
 * whose store holds room and profile records and whose tree holds each channel's live state under
 * /channels/<channel>. Before each test one active audio room owned by "owner" is written straight
 * into the store. A test signs a user in by rewriting Prefs, calls a view model, and then idles
 * the main looper until the matching LiveData holds Success or Failed. It then checks that result,
 * the channel's tree nodes or the stored room record. Every call runs as whoever signIn last
 * wrote, so sign-ins and calls must be kept in order.
 */
package app.room.details

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.LiveData
import app.registry.ServiceRegistry
import chat.events.ChatListener
import com.dravaro.network.data.audioLobby.ChangeUserAudioLobbyRoleRequest
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import com.dravaro.network.data.roomdetails.RoomStatsResponse
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import kotlinx.coroutines.runBlocking
import mqtt.RoomMessenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import roommembers.RoomAudioLobbyViewModel
import roommembers.changeMemberRole
import services.Services

/** The live room's jobs (part P7) through its view models, against the backend, tree and MQTT stand-ins. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomJobsTest {
    /**
     * The rule supplies services.backend, whose store and tree the tests seed and inspect
     * directly.
     */
    @get:Rule
    val services = Services()

    /**
     * A getter, so each access returns the current Robolectric application rather than one
     * captured at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Both are filled by aRoomOfOwner before every test; channel is the room's agoraChannel, the
     * key of its node under /channels in the tree.
     */
    private lateinit var roomId: String
    private lateinit var channel: String

    @Before
    fun aRoomOfOwner() {
        // Gives the device a fixed ANDROID_ID before any request is made.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "room-test-device")
        // The default user is the room's owner; tests that act as someone else sign in again.
        signIn("owner")
        // The room goes straight into the store without passing through the app, and its members
        // list holds only user-owner, so a later entry by the guest brings the count to 2. The
        // channel name comes from the new id: an id of x gives channel-x.
        val room = services.backend.store.run {
            val id = newId()
            val r = linkedMapOf<String, Any?>("_id" to id, "name" to "Friday Jam", "type" to "Room", "roomType" to "audio",
                "clubId" to profileOf("owner")["_id"], "userId" to "user-owner", "agoraChannel" to "channel-$id",
                "inviteCode" to newCode(), "status" to "active", "createdAt" to now(), "members" to mutableListOf("user-owner"))
            // Stored under its own id, the same key the tests later read through rooms[roomId].
            rooms[id] = r
            r
        }
        roomId = room["_id"] as String
        channel = room["agoraChannel"] as String
    }

    /**
     * For token "guest" this writes access token "access-guest", user id "user-guest" and the
     * guest profile's _id as the primary club, so profileOf must already know the token.
     */
    private fun signIn(token: String) {
        Prefs.putString("access_token", "access-$token")
        Prefs.putString("primary_club_token", token)
        Prefs.putString("primary_club", services.backend.store.profileOf(token)["_id"] as String)
        Prefs.putString("user_id", "user-$token")
    }

    /**
     * Polls for up to ms milliseconds of wall-clock time. Each pass drains the main looper so that
     * posted LiveData updates land, checks done, then sleeps 20 ms so background work can
     * progress; on timeout it throws IllegalStateException "no <what>".
     */
    private fun idleUntil(what: String, ms: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        error("no $what")
    }

    private fun <T> result(live: LiveData<out StatefulResult<T>?>): StatefulResult<T> {
        // Either outcome ends the wait, so a Failed is returned instead of timing out; a null or
        // other value keeps polling.
        idleUntil("result in $live") { live.value is Success<*> || live.value is Failed }
        @Suppress("UNCHECKED_CAST") return live.value as StatefulResult<T>
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> success(live: LiveData<out StatefulResult<T>?>): T = (result(live) as Success<T>).data

    private fun enter(vm: RoomViewModel) = runBlocking {
        // fetchRoomDetailsCoroutine needs an Activity, so a freshly set-up one is built on each
        // entry; runBlocking waits only for the suspending call, and its LiveData may still need
        // idling.
        vm.fetchRoomDetailsCoroutine(Robolectric.buildActivity(Activity::class.java).setup().get(), roomId)
    }

    /**
     * Looks up the member's node by the profile's agoraUid; it yields null when the node is absent
     * or not a JSON object, which is how the removal test detects a removed member.
     */
    private fun treeMember(token: String) =
        services.backend.tree.get("/channels/$channel/members/${services.backend.store.profileOf(token)["agoraUid"]}")
            ?.takeIf { it.isJsonObject }?.asJsonObject

    @Test
    fun enteringARoomLoadsItsDetailsAndCountsTheMember() {
        signIn("guest")
        val vm = RoomViewModel(app)
        enter(vm)
        val room = success<RoomDetailsResponse>(vm.roomDetailsState).data
        assertEquals("Friday Jam", room.name)
        assertEquals("member", room.role)
        assertFalse(room.publisher)
        // The count is 2 because the owner is already in members and the guest adds one.
        assertEquals(2L, services.backend.tree.get("/channels/$channel/totalUserCount").asLong)
    }

    @Test
    fun speakersAndAudienceFollowTheRoomsMemberList() {
        val vm = RoomViewModel(app)
        val added = mutableListOf<RoomMemberInfo>()
        vm.memberChangeListener = object : RoomViewModel.MemberChangeListener {
            override fun onMemberUpdated(member: RoomMemberInfo) {}
            override fun onMemberRemoved(member: RoomMemberInfo) {}
            override fun onMemberAdded(member: RoomMemberInfo) { added += member }
        }
        // The vm's member and count listeners are passed to the registered chat service for this
        // channel before anyone enters, so both additions can reach it.
        val chat = ServiceRegistry.getService(ChatListener::class.java)!!
        chat.onWarningReport(vm.maxMemberItems, vm.memberListener, channel, "")
        chat.onStreamStatus(channel, vm.memberCountListener)
        // The vm enters as the owner; a second view model then enters as the guest.
        enter(vm)
        signIn("guest")
        enter(RoomViewModel(app))
        // Waits on both the listener's additions and the counter, because they can arrive
        // separately.
        idleUntil("both members") { added.size >= 2 && vm.memberCount.value == 2 }
        assertEquals(listOf("owner"), vm.publishers.map { it.firstName })
        assertEquals(listOf("guest"), vm.audience.map { it.firstName })
        assertEquals(2, vm.getTotalMemberCount())
    }

    @Test
    fun aRaisedHandIsInvitedToSpeakByTheHost() {
        signIn("guest")
        enter(RoomViewModel(app))
        val guest = RoomAudioLobbyViewModel(app)
        guest.raiseHandForRoom(app, roomId, true)
        result(guest.raiseHandResult)
        assertTrue(treeMember("guest")!!["handRaised"].asBoolean)
        signIn("owner")
        val host = RoomAudioLobbyViewModel(app)
        // changeMemberRole suspends, so it runs in runBlocking; passing true is expected to make
        // the guest a publisher and clear the raised hand.
        runBlocking { host.changeMemberRole(app, roomId, "user-guest", ChangeUserAudioLobbyRoleRequest(true)) }
        result(host.responseResult)
        assertTrue(treeMember("guest")!!["publisher"].asBoolean)
        assertFalse(treeMember("guest")!!["handRaised"].asBoolean)
    }

    @Test
    fun theHostMutesThenRemovesAMemberAndOnlyTheHostMay() {
        signIn("guest")
        enter(RoomViewModel(app))
        val guest = RoomAudioLobbyViewModel(app)
        guest.muteMember(app, roomId, "user-owner")
        // A guest acting on the owner must end in Failed.
        assertTrue(result(guest.memberActionResult) is Failed)
        signIn("owner")
        val host = RoomAudioLobbyViewModel(app)
        host.muteMember(app, roomId, "user-guest")
        result(host.memberActionResult)
        assertTrue(treeMember("guest")!!["muted"].asBoolean)
        // Clearing the result is needed, otherwise result() would return the mute's Success at
        // once and skip waiting for the removal.
        host.memberActionResult.value = null
        host.removeMember(app, roomId, "user-guest")
        result(host.memberActionResult)
        // The tree node can disappear after the HTTP result arrives, so this polls for it.
        idleUntil("the member gone") { treeMember("guest") == null }
        assertEquals(listOf("user-owner"), services.backend.store.rooms[roomId]!!["members"])
    }

    @Test
    fun aWatchPartyStartsInTheTreeAndEnds() {
        enter(RoomViewModel(app))
        val vm = RoomViewModel(app)
        // The vm's watch-party listener is attached to the channel first; watchPartyData is filled
        // only through it.
        ServiceRegistry.getService(ChatListener::class.java)!!.onStateUpdate(channel, vm.watchPartyListener)
        runBlocking { vm.createWatchParty(roomId, "https://youtu.be/abc123", "Movie night") }
        result(vm.updateState)
        // updateState reports the request only, and the tree change comes later through the
        // listener.
        idleUntil("the watch party") { vm.watchPartyData.value?.url == "https://youtu.be/abc123" }
        assertEquals(roomId, vm.watchPartyData.value!!.roomId)
        // Cleared so the next result() waits for the delete and not the create.
        vm.updateState.value = null
        runBlocking { vm.deleteWatchParty(roomId) }
        result(vm.updateState)
        // A deleted node may read back as absent or as JSON null; either one passes.
        assertTrue(services.backend.tree.get("/channels/$channel/watchParty").let { it == null || it.isJsonNull })
    }

    @Test
    fun theHostPinsANoteAndSeesTheRoomsStats() {
        signIn("guest")
        enter(RoomViewModel(app))
        signIn("owner")
        val vm = RoomViewModel(app)
        enter(vm)
        runBlocking { updateNoteFromHost(vm, app, roomId, "Be kind") }
        // updateNoteFromHost reports through vm.leaveState, so that is the LiveData awaited here.
        result(vm.leaveState)
        assertEquals("Be kind", services.backend.store.rooms[roomId]!!["hostNote"])
        runBlocking { RoomStatsLoader(vm, app, roomId).load() }
        val stats = success<RoomStatsResponse>(vm.statsState).data
        // Both the guest and the owner entered, so the stats count two visitors and a peak of two.
        assertEquals(2, stats.totalVisitors)
        assertEquals(2, stats.peakUserCount)
    }

    @Test
    fun theHostEndsTheRoomThenDeletesIt() {
        val vm = RoomViewModel(app)
        runBlocking { vm.endRoomCoroutine(app, roomId) }
        // endRoomCoroutine reports through deleteState, and deleteRoom reports through joinState.
        result(vm.deleteState)
        assertEquals("ended", services.backend.store.rooms[roomId]!!["status"])
        runBlocking { vm.deleteRoom(Robolectric.buildActivity(Activity::class.java).setup().get(), roomId) }
        result(vm.joinState)
        assertFalse(services.backend.store.rooms.containsKey(roomId))
    }

    @Test
    fun aLobbyReactionReachesTheRoom() {
        val lobby = RoomAudioLobbyViewModel(app)
        val clubId = services.backend.store.profileOf("owner")["_id"] as String
        val messenger = ServiceRegistry.getService(RoomMessenger::class.java)!!
        messenger.subscribeLobbyReaction(roomId, clubId, lobby.mqttCallback)
        // Sends the reaction again on every pass, since the first sends may go out before the
        // subscription is ready; each pass also sleeps 200 ms, within a 15 s limit.
        idleUntil("a reaction", 15000) {
            messenger.sendLobbyReaction(clubId, roomId, "love")
            Thread.sleep(200)
            lobby.reactions.value != null
        }
        assertEquals("love", lobby.reactions.value!!.payload.reaction)
    }
}
