/*
 * The tests drive real view models and action objects against a Backend started for each test. Its
 * store is read and edited directly to set up clubs, privacy and membership. signIn only writes
 * two Prefs entries and looks up a profile id, so a test switches user by calling it again, and
 * after several calls in a row only the last name is the caller. Results arrive on LiveData
 * asynchronously. result polls the main looper until a Success or Failed value appears, and
 * success unwraps the data.
 */
package app.club

import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.LiveData
import app.auditlog.AuditLogsViewModel
import app.auditlog.fetchAuditLogsClub
import app.club.nav.ClubDetailsViewModel
import app.club.nav.FetchFollowers
import app.club.nav.RemoveClubMemberAction
import app.club.nav.UpdateNotificationSettingAction
import app.club.nav.deleteClubCoroutine
import app.inappnotifications.InAppNotificationsViewModel
import app.inappnotifications.fetchAllFollowRequest
import app.inappnotifications.fetchAllNotifications
import app.profile.search.ProfileSearchViewModel
import com.dravaro.network.data.audit.AuditDataResponse
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.clubdetail.ClubMemberResponse
import com.dravaro.network.data.clubdetail.FollowRequestBody
import com.dravaro.network.data.clubsettings.ClubDescription
import com.dravaro.network.data.clubsettings.NotificationType
import com.dravaro.network.data.notificaton.FollowRequestsResponse
import com.dravaro.network.data.notificaton.InAppNotificationsResponse
import com.dravaro.network.data.profile.Profile
import com.dravaro.network.data.profile.SearchProfileResponse
import com.pixplicity.easyprefs.library.Prefs
import database.StreamerDatabaseClient
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.utils.LiveEvent
import gg.veldafen.stub.Backend
import kotlinx.coroutines.Dispatchers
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

/** The clubs part's jobs through its view models and actions, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ClubsJobsTest {
    private lateinit var backend: Backend
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        backend = Backend.start(0)
        // The next test's @Before overwrites this property with that test's server address.
        System.setProperty("turnip.backend.url", backend.url())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "clubs-test-device")
    }

    @After
    fun stop() = backend.stop()

    /** Signs in as the profile whose token is [token]; returns that profile's id. */
    private fun signIn(token: String): String {
        // The access token is built from the profile token, so "alice" stores "access-alice". The
        // id returned from the store is what the tests later pass as a club id.
        Prefs.putString("access_token", "access-$token")
        Prefs.putString("primary_club_token", token)
        return backend.store.profileOf(token)["_id"] as String
    }

    /**
     * Polls for up to ms milliseconds, 8000 by default. Each turn runs everything queued on the
     * main looper and returns the value if it is a Success or Failed; otherwise it sleeps 20 ms.
     * Any other value, null included, keeps it waiting, and running out of time fails the test
     * with the last value seen.
     */
    private fun <T> result(live: LiveData<out StatefulResult<T>?>, ms: Long = 8000): StatefulResult<T> {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val v = live.value
            if (v is Success<*> || v is Failed) @Suppress("UNCHECKED_CAST") return v as StatefulResult<T>
            Thread.sleep(20)
        }
        error("no result in ${live.value}")
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> success(live: LiveData<out StatefulResult<T>?>): T = (result(live) as Success<T>).data

    @Test
    fun openAProfileFollowItAndListItsFollowers() {
        val alice = signIn("alice")
        signIn("bob")
        val vm = ClubDetailsViewModel(app)
        // bob follows alice through the repository's service before her page is loaded, so the
        // page shows a following state and one follower.
        runBlocking { vm.repository.apiService.followClub(alice, FollowRequestBody(true)) }
        vm.getClubDetails(alice)
        val page = success<LiveEvent<ClubDetailsResponse>>(vm.clubDetailsLiveData).peekContent().data
        assertEquals("following", page.myFollowState)
        assertEquals(1, page.followers)
        // FetchFollowers is built for alice's id and page 1, then invoked; its result lands in
        // followListLiveData.
        runBlocking { FetchFollowers(vm, app, alice, 1)() }
        assertEquals(listOf("bob"), success<ClubMemberResponse>(vm.followListLiveData).data.profiles.map { it.name })
        // The notification setting for the followed page comes back with it.
        runBlocking { UpdateNotificationSettingAction(vm, alice, NotificationType.never)() }
        // Waits for the setting update to complete before reloading; that update reports on
        // unfollowResultLiveData.
        success(vm.unfollowResultLiveData)
        vm.getClubDetails(alice)
        // The earlier Success is still held in clubDetailsLiveData, so result would return it at
        // once. Idling and sleeping first gives the reload time to replace it.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        assertEquals(NotificationType.never, success<LiveEvent<ClubDetailsResponse>>(vm.clubDetailsLiveData).peekContent().data.notificationSubscriptionType)
    }

    @Test
    fun aPrivateProfileGetsAFollowRequestAcceptedByFollowingBack() {
        val alice = signIn("alice")
        // Marks alice's club private in the store, so bob's follow comes back as "requested".
        backend.store.clubs[alice]!!["private"] = true
        val bob = signIn("bob")
        val bobVm = ClubDetailsViewModel(app)
        val state = runBlocking { bobVm.repository.apiService.followClub(alice, FollowRequestBody(true)) }.body()!!.data.state
        assertEquals("requested", state)
        // Signs in as alice again so that the inbox calls read her requests.
        signIn("alice")
        val inbox = InAppNotificationsViewModel(app)
        runBlocking { fetchAllFollowRequest(inbox, alice) }
        val requests = success<FollowRequestsResponse>(inbox.followRequestsLiveData).data.requests
        assertEquals(listOf(bob), requests.map { it.followerProfileId })
        // Accepting goes through followClub on the requester.
        runBlocking { inbox.repository.apiService.followClub(bob, FollowRequestBody(true)) }
        runBlocking { fetchAllNotifications(inbox) }
        val notes = success<InAppNotificationsResponse>(inbox.notificationsLiveData).data
        // The follow-type notifications must name only bob. single() further requires that there
        // is exactly one notification in total.
        assertEquals(listOf("bob"), notes.filter { it.type == "follow" }.map { it.profileList.single().profileName })
        assertTrue(notes.single().profileList.single().followed)
    }

    @Test
    fun editingAClubShowsInItsAuditLog() {
        signIn("owner")
        // The store returns the new club as a map, and its _id is the club id that the settings
        // and audit calls take.
        val clubId = backend.store.newClub("user-owner", "Chess Club", "Club")["_id"] as String
        val settings = ClubSettingsViewModel(app)
        // Only the new name and the description are checked afterwards, both in the view model's
        // result and in the store's details map.
        runBlocking { settings.updateClubDetailsContinuation(app, clubId, "Chess Masters", "", true, ClubDescription("Weekly blitz")) }
        val club = success(settings.clubDetails).data
        assertEquals("Chess Masters", club.name)
        assertEquals("Weekly blitz", backend.store.clubs[clubId]!!["details"].let { (it as Map<*, *>)["description"] })
        val logs = AuditLogsViewModel(app)
        runBlocking { fetchAuditLogsClub(logs, clubId, 1) }
        val entries = success<AuditDataResponse>(logs.result).data.activityLogs
        // One edit gives exactly one audit entry, and its message mentions the changed name.
        assertEquals(1, entries.size)
        assertTrue(entries[0].message, entries[0].message.contains("name"))
        assertEquals("owner", entries[0].targetedByUserFirstName)
    }

    @Test
    fun onlyTheOwnerRemovesMembersAndDeletesTheClub() {
        signIn("member")
        signIn("owner")
        val club = backend.store.newClub("user-owner", "Book Club", "Club")
        // The store hands back the club's live member list, so adding to it makes user-member a
        // member without an API call. The same list is read after the removal.
        @Suppress("UNCHECKED_CAST") (club["members"] as MutableList<String>).add("user-member")
        val clubId = club["_id"] as String
        // deleteClubCoroutine takes an activity, so a bare FragmentActivity is built and brought
        // through setup.
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val vm = ClubDetailsViewModel(app)
        runBlocking { RemoveClubMemberAction(vm, app, clubId, "user-member")() }
        success(vm.leaveResultLiveData)
        assertEquals(listOf("user-owner"), club["members"])
        signIn("member")
        val other = ClubDetailsViewModel(app)
        // A member's delete attempt must fail, and that result arrives on joinResultLiveData.
        runBlocking { deleteClubCoroutine(other, activity, clubId) }
        assertTrue(result(other.joinResultLiveData) is Failed)
        signIn("owner")
        runBlocking { deleteClubCoroutine(vm, activity, clubId) }
        success(vm.joinResultLiveData)
        // Once the club is deleted, loading it reports Failed.
        vm.getClubDetails(clubId)
        assertTrue(result(vm.clubDetailsLiveData) is Failed)
    }

    @Test
    fun searchFindsPeopleByNameOrUsernameButNotTheCaller() {
        signIn("alina")
        signIn("bob")
        signIn("alice")
        val vm = ProfileSearchViewModel(app)
        // The padded, upper-case query must match alina but not the caller alice, and bob not at
        // all.
        vm.showSearchedResults("  ALI ")
        val found = success<LiveEvent<SearchProfileResponse>>(vm.searchResults).peekContent().profiles
        assertEquals(listOf("alina"), found.map { it.name })
    }

    @Test
    fun recentSearchesAreKeptAndRemovable() {
        // Makes sure the database exists before its DAO is taken.
        StreamerDatabaseClient.initStreamerDatabase(app)
        val dao = StreamerDatabaseClient.streamerDatabase!!.getDraftDao()
        // Room refuses the main thread.
        runBlocking(Dispatchers.IO) {
        dao.insertProfile(Profile("p1", "p1", "ana", "Ana", ""))
        dao.insertProfile(Profile("p2", "p2", "ben", "Ben", ""))
        // Inserting p1 a second time replaces the first row instead of adding one, so the names
        // are "Ana B" and "Ben".
        dao.insertProfile(Profile("p1", "p1", "ana", "Ana B", ""))
        assertEquals(setOf("Ana B", "Ben"), dao.all.map { (it as Profile).name }.toSet())
        dao.deleteProfile("p2")
        assertEquals(listOf("p1"), dao.all.map { (it as Profile)._id })
        }
    }
}
