package gg.veldafen.android

import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.FeedsFixture.postZap
import gg.veldafen.android.ui.onBoarding.onboardNewUser
import gg.veldafen.android.ui.onBoarding.run
import gg.veldafen.stub.Backend
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** After onboarding: a new user is offered profiles to follow, and the picked ones are followed at once. */
@RunWith(RobolectricTestRunner::class)
class FollowRecommendationsTest {
    private lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        FeedsFixture.deviceId()
        // bob and carol are on the app
        postZap(backend, "bob", "b1")
        postZap(backend, "carol", "c1")
    }

    private val driver = Driver()

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    private fun profileId(token: String) = backend.store.profileOf(token)["_id"] as String

    @Test
    fun aNewUserIsOfferedProfilesOnTheFirstRunAndFollowsThePickedOnes() {
        driver.onboardNewUser(backend.store)
        // contacts not shared: the recommendations follow "Maybe later", every offered profile picked
        driver.run("tap maybe_later_tv")
        driver.settle { driver.find("carol") != null }
        assertTrue(driver.screen(), driver.screen().contains("#recommendation_title \"2 of your friends are here\""))
        assertEquals(2, Regex("#follow_button checked").findAll(driver.screen()).count())

        // the user unpicks bob (the first row) and starts: the step ends and carol is followed
        driver.run("tap follow_button 0", "tap Start zapping")
        val me = backend.store.users[Prefs.getString("access_token", "")]!!["_id"]
        val profile = backend.store.clubs.values.first { it["userId"] == me && it["type"] == "Profile" }
        driver.settle { backend.store.follows[profile["_id"]] != null }
        assertEquals(setOf(profileId("carol")), backend.store.follows[profile["_id"]])
        assertEquals(false, profile["shouldShowRecommendedProfiles"])
    }
}
