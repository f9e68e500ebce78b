/*
 * Drives the rooms list, create, invite, pusher and banner view models under Robolectric against a
 * Backend started fresh for each test, whose url reaches the app through the turnip.backend.url
 * system property. Data is created through the app's own view models: createClubAndRoom makes a
 * club and then a room in it, and later calls read that data back. Tests poll LiveData on the main
 * looper until it holds Success, then compare it with backend.store. Switching users means
 * rewriting the tokens in Prefs, so each call runs as whoever signIn last wrote.
 */
package app.rooms.adapter

import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import app.banner.TurnipBannerViewModel
import app.banner.UpdateRoomBannerCoroutine
import app.banner.getRoomBannerUploadUrl
import app.banner.removeRoomBanner
import app.bottomsheet.CreateNewClubOrRoomViewModel
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.createroom.CreateRoomResponse
import com.dravaro.network.data.editroom.RoomBannerUploadUrlRequest
import com.dravaro.network.data.editroom.UpdateRoomBannerDetails
import com.dravaro.network.data.editroom.UpdateRoomBannerRequest
import com.dravaro.network.data.editroom.UpdateRoomBannerRequestBody
import com.dravaro.network.data.roomdetails.RoomType
import com.dravaro.network.data.pusher.RoomPusherEvent
import com.dravaro.network.data.roomhome.RoomsHomeResponse
import com.dravaro.network.data.roomInvite.JoinRoomResponse
import com.dravaro.network.data.roomInvite.RoomInviteResponse
import com.dravaro.network.remote.data.CreateNewClub
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.auth.network.data.MyClubsResponse
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.utils.LiveEvent
import gg.veldafen.stub.Backend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rooms part's jobs through its view models, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RoomsJobsTest {
    /**
     * A new backend per test, stopped in stop, so each test starts from an empty store.
     */
    private lateinit var backend: Backend
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        backend = Backend.start(0)
        // The property is set before any test body builds a view model.
        System.setProperty("turnip.backend.url", backend.url())
        // A device has an ANDROID_ID, which the app sends as Unique-Device-Id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "rooms-test-device")
        // The default user is owner-token; guest tests sign in again later.
        signIn("owner-token")
    }

    @After
    fun stop() = backend.stop()

    /**
     * Writes only the access token and the primary club token; no user id or club id is stored.
     */
    private fun signIn(profileToken: String) {
        Prefs.putString("access_token", "access-$profileToken")
        Prefs.putString("primary_club_token", profileToken)
    }

    /** Runs the main looper until [live] holds a Success, and returns its data. */
    private fun <T> success(live: LiveData<out StatefulResult<T>?>, ms: Long = 8000): T {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val v = live.value
            // A Failed value does not end the wait, so a failure shows up as a timeout error that
            // includes the last value.
            if (v is Success<*>) @Suppress("UNCHECKED_CAST") return v.data as T
            Thread.sleep(20)
        }
        error("no Success in ${live.value}")
    }

    private fun createClubAndRoom(name: String): Pair<String, CreateRoomResponse> {
        val create = CreateNewClubOrRoomViewModel(app)
        // createClub suspends and is run blocking; createRoom is called directly and is awaited
        // through its LiveData.
        runBlocking { create.createClub(CreateNewClub("Club", "Chess Club", "image", "icon")) }
        val club = success<ClubDetailsResponse>(create.clubDetailsResult).data
        // The room is audio and tied to the new club's _id, which links it to the club in the home
        // list.
        create.createRoom(name, RoomType.AUDIO, "icon", club._id, true)
        return club._id to success(create.createRoomResult)
    }

    @Test
    fun createdClubAndRoomShowInTheHomeListAndMyClubs() {
        val (clubId, room) = createClubAndRoom("Gaming Together")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val rooms = RoomsViewModel(app)
        rooms.getRoomsList(activity)
        // The home state is wrapped in a LiveEvent, so its data is reached through peekContent.
        val home = success<LiveEvent<RoomsHomeResponse>>(rooms.roomsHomeState).peekContent().data
        assertTrue(home.activities.any { it._id == room.data._id && it.name == "Gaming Together" && it.club?._id == clubId })
        // The creator sees the club with owner set to true.
        assertTrue(home.clubs.any { it._id == clubId && it.owner == true })
        rooms.getMyClubs()
        // The signed-in user's own profile and the club just created.
        val mine = success<MyClubsResponse>(rooms.myClubsState).data!!.clubs
        assertEquals(setOf("owner-token", "Chess Club"), mine.map { it.name }.toSet())
    }

    @Test
    fun theHomeListEndsInAFailureWhenTheServerCannotBeReached() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val rooms = RoomsViewModel(app)
        // The backend is stopped before the request is made, so the call cannot reach the server.
        backend.stop()
        rooms.getRoomsList(activity)
        val end = System.currentTimeMillis() + 8000
        // Polls for Failed directly, because success() would wait for a Success that never comes.
        while (rooms.roomsHomeState.value !is Failed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(rooms.roomsHomeState.value is Failed)
    }

    @Test
    fun inviteLinkOpensTheSheetDataAndJoins() {
        val (_, room) = createClubAndRoom("Talk Show")
        signIn("guest-token")
        val rooms = RoomsViewModel(app)
        rooms.getInvitedRoomDetails(room.data.inviteCode)
        val invite = success<RoomInviteResponse>(rooms.roomInviteState).data
        assertEquals("Talk Show", invite.room.name)
        // Only the creator is in the room at this point, so the invite shows 1 member; the guest's
        // join raises that to 2.
        assertEquals(1, invite.room.getMemberCount())
        rooms.joinInvitedRoomDetails(room.data.inviteCode)
        val joined = success<JoinRoomResponse>(rooms.joinRoomState).data
        assertEquals(2, joined.memberCount)
        assertTrue(joined.joined)
    }

    @Test
    fun clubInviteJoinsTheClubAndItShowsInTheHomeList() {
        val create = CreateNewClubOrRoomViewModel(app)
        runBlocking { create.createClub(CreateNewClub("Club", "Speedrunners", "image", "icon")) }
        val club = success<ClubDetailsResponse>(create.clubDetailsResult).data
        signIn("guest-token")
        val rooms = RoomsViewModel(app)
        rooms.getInvitedRoomDetails(club.inviteCode)
        // The same invite lookup serves clubs, and its type field tells a club apart from a room.
        assertEquals("club", success<RoomInviteResponse>(rooms.roomInviteState).data.type)
        rooms.joinClubSilently(club.inviteCode)
        assertEquals(2, success<ClubDetailsResponse>(rooms.clubDetailsState).data.memberCount)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        rooms.getRoomsList(activity)
        val home = success<LiveEvent<RoomsHomeResponse>>(rooms.roomsHomeState).peekContent().data
        // The guest sees the joined club, but with owner set to false.
        assertTrue(home.clubs.any { it._id == club._id && it.owner == false })
    }

    @Test
    fun aRoomWithoutANameIsRefused() {
        val create = CreateNewClubOrRoomViewModel(app)
        // A name of only spaces must end in Failed, and the store must have no room afterwards.
        create.createRoom("  ", RoomType.CHAT, null, null, false)
        val end = System.currentTimeMillis() + 8000
        while (create.createRoomResult.value !is Failed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(create.createRoomResult.value is Failed)
        assertTrue(backend.store.rooms.isEmpty())
    }

    @Test
    fun aPusherRoomUpdateReachesTheRoomsListViewModel() {
        val (_, room) = createClubAndRoom("Among Us Night")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val rooms = RoomsViewModel(app)
        rooms.getRoomsList(activity)
        val home = success<LiveEvent<RoomsHomeResponse>>(rooms.roomsHomeState).peekContent().data
        // The rooms list keeps the home list's channels, which the shared view model subscribes.
        Prefs.getPreferences().edit().putStringSet("roomPusherChannel", home.pusherChannels.toSet()).commit()
        // Scoped to the activity, so it is the same instance the activity's screens would share.
        val shared = ViewModelProvider(activity)[RoomSharedViewModel::class.java]
        // Called only after the Prefs write above, so the channel set is already in place.
        RoomSharedViewModel.subscribeToRoomChannels()
        signIn("guest-token")
        val end = System.currentTimeMillis() + 15000
        var heard: RoomPusherEvent? = null
        while (heard == null && System.currentTimeMillis() < end) {
            // Each join makes the server push room.update; the first ones may come before the
            // connection is up.
            rooms.joinInvitedRoomDetails(room.data.inviteCode)
            repeat(25) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // Only an event for this room counts; events for other ids leave heard null and the
            // loop goes on.
            heard = shared.roomPusherEvents.value?.peekContent()?.takeIf { it.payload?._id == room.data._id }
        }
        assertEquals(2, heard!!.payload!!.memberCount)
    }

    @Test
    fun roomBannerIsSetFromTheUploadUrlAndRemoved() {
        val (_, room) = createClubAndRoom("Live Casting")
        val banner = TurnipBannerViewModel(app)
        // The request gives the content type, size, purpose and room id of the upload.
        banner.getRoomBannerUploadUrl(RoomBannerUploadUrlRequest("image/jpeg", 5000, "roomCover", room.data._id))
        val url = success<LiveEvent<GetOverlayUrlResponse>>(banner.overlayUrlResult).peekContent().data!!.uploadUrl
        runBlocking {
            banner.UpdateRoomBannerCoroutine(app, room.data._id,
                UpdateRoomBannerRequest(UpdateRoomBannerDetails(details = UpdateRoomBannerRequestBody(url.split("?")[0]))))
        }
        @Suppress("UNCHECKED_CAST")
        val details = backend.store.rooms[room.data._id]!!["details"] as Map<String, Any?>
        assertEquals(url, details["coverImageUrl"])
        // An empty cover url is what removes the banner.
        banner.removeRoomBanner(app, room.data._id, UpdateRoomBannerRequest(UpdateRoomBannerDetails(details = UpdateRoomBannerRequestBody(""))))
        // Used only to wait for the removal's Success; its data is ignored.
        success<Any>(banner.bannerStatusResult)
        assertEquals("", details["coverImageUrl"])
    }
}
