package gg.veldafen.android

import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.ui.onBoarding.onboardNewUser
import gg.veldafen.android.ui.onBoarding.run
import gg.veldafen.stub.Backend
import host.Driver
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** After onboarding: a new user is offered her contacts on the app to follow, and the picked ones are followed at once. */
@RunWith(RobolectricTestRunner::class)
class FollowRecommendationsTest {
    private lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        FeedsFixture.deviceId()
        // ravi, meena and tara are on the app; the phone's contacts have ravi and meena (her number saved with the trunk 0)
        listOf("ravi" to "+919000000002", "meena" to "+919000000003", "tara" to "+919000000004").forEach { backend.store.newUser(it.first, "k", it.second) }
    }

    private val driver = Driver()

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    @Test
    fun aNewUserIsOfferedHerContactsOnTheAppOnTheFirstRunAndFollowsThePickedOnes() {
        driver.onboardNewUser(backend.store)
        driver.run("contact Kiran Rao +919812345678", "contact Ravi +919000000002", "contact Meena 09000000003")
        // she shares her contacts; once they are up, the recommendations offer the two contacts on the app, not tara
        driver.run("tap sync_contact_button", "allow")
        driver.settle(10_000) { driver.find("meena k") != null }
        assertTrue(driver.screen(), driver.screen().contains("#recommendation_title \"2 of your friends are here\"") && driver.find("tara k") == null)

        // the user unpicks the first row and starts: the step ends and the other is followed
        driver.run("tap follow_button 0", "tap Start zapping")
        val me = backend.store.users[Prefs.getString("access_token", "")]!!["_id"]
        val profile = backend.store.clubs.values.first { it["userId"] == me && it["type"] == "Profile" }
        driver.settle { backend.store.follows[profile["_id"]] != null }
        assertEquals(1, backend.store.follows[profile["_id"]]!!.size)
        assertEquals(false, profile["shouldShowRecommendedProfiles"])
        // past the besties page, the Invite page names the contact who is not on the app as the phone saved it
        driver.run("tap Done", "tap Turn on notifications", "allow", "tap Invite")
        driver.settle { driver.find("inviteContactsRV") != null && driver.find("Kiran Rao") != null }
        assertTrue(driver.screen(), driver.find("inviteContactsRV") != null && driver.find("Kiran Rao") != null)
    }

    @Test
    fun theSyncPageCountsTheMembersWhoPickedHerCollegeAfterSigningIn() {
        // ravi, meena and tara pick City College signed in, as their apps' club selection flow does (a PATCH of the profile)
        backend.store.clubs.values.filter { it["type"] == "Profile" }.forEach {
            val body = """{"data":{"type":"Club","institute":{"instituteId":"inst-1","name":"City College"}}}""".toRequestBody("application/json".toMediaType())
            OkHttpClient().newCall(Request.Builder().url("${backend.url()}/api/v1/clubs/${it["_id"]}").header("x-profile", "${it["clubToken"]}").patch(body).build()).execute().close()
        }
        driver.onboardNewUser(backend.store)
        driver.settle(10_000) { driver.find("3 friends are here") != null }
        assertTrue(driver.screen(), driver.screen().contains("#college_contacts_sub_title \"3 friends are here\""))
    }
}
