/*
 * Each test starts a fresh Backend and points the app at it through the turnip.backend.url system
 * property. It also gives Robolectric's device an ANDROID_ID, all in @Before, ahead of every
 * ApiClient a test builds. The tests then call the API through apiService or fetchMe and check
 * status codes, bodies and the raw response message. The property is cleared after each test so
 * one test's server address does not carry into the next.
 */
package api

import android.provider.Settings
import com.pixplicity.easyprefs.library.Prefs
import database.StreamerDatabaseClient
import gg.veldafen.stub.Backend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The core API as the app joins it: RoomsApi, built by api.ApiClient, reaches the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private lateinit var backend: Backend

    @Before
    fun start() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        // A device always has an ANDROID_ID, which the headers carry; Robolectric starts without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-3")
    }

    @After
    fun stop() {
        backend.stop()
        System.clearProperty("turnip.backend.url")
    }

    /**
     * Builds a new ApiClient for every call rather than keeping one across tests.
     */
    private fun api() = ApiClient(RuntimeEnvironment.getApplication()).apiService

    @Test
    fun myClubsAreThoseOfTheProfileSent() = runBlocking {
        // Only this first club has the type Profile, and its token becomes primary_club_token
        // below. The expected answer is user-1's two clubs, and user-2's club is left out.
        val me = backend.store.newClub("user-1", "Chess Club", "Profile")
        backend.store.newClub("user-1", "Quiz Night", "Club")
        backend.store.newClub("user-2", "Other", "Club")
        Prefs.putString("primary_club_token", me["clubToken"] as String)
        val response = api().getMyClubs()
        assertEquals(200, response.code())
        assertEquals(setOf("Chess Club", "Quiz Night"), response.body()!!.data!!.clubs.map { it.name }.toSet())
    }

    @Test
    fun withoutAProfileTheCallIsRefused() = runBlocking {
        // With no primary_club_token stored, the backend answers 401.
        Prefs.remove("primary_club_token")
        assertEquals(401, api().getMyClubs().code())
    }

    @Test
    fun meIsFetchedOnceThenServedFromTheDatabase() = runBlocking {
        // Emptying the database first makes the first fetchMe miss the cache; Room queries are run
        // off the main thread here.
        withContext(Dispatchers.IO) { StreamerDatabaseClient.streamerDatabase!!.clearAllTables() }
        val token = backend.store.newUser("Asha", "Rao", "+911234567890")["accessToken"] as String
        val client = ApiClient(RuntimeEnvironment.getApplication())
        // Both calls use the same client and coroutine scope. The raw message tells a network
        // fetch from a database answer, and the second call is expected to be the database one.
        val fetched = client.fetchMe(token, "IN", this)
        assertEquals("Returned new fetched ME Data", fetched.raw().message)
        assertEquals("Asha", fetched.body()!!.data.firstName)
        val cached = client.fetchMe(token, "IN", this)
        assertEquals("Returned Cached ME Data", cached.raw().message)
        assertEquals("Asha", cached.body()!!.data.firstName)
    }
}
