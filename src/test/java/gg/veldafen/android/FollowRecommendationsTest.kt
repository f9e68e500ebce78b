package gg.veldafen.android

import app.onboarding.FollowRecommendationFetchCoroutine
import app.onboarding.FollowRecommendationViewModel
import app.onboarding.followSelectedUsersFromRecommendation
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.FeedsFixture.postZap
import gg.veldafen.android.FeedsFixture.settle
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.FollowUserData
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.UpdatedUserData
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.stub.Backend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import host.Driver

/** After onboarding: profiles to follow are offered, and the picked ones are followed at once. */
@RunWith(RobolectricTestRunner::class)
class FollowRecommendationsTest {
    private lateinit var backend: Backend
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        FeedsFixture.deviceId()
        postZap(backend, "bob", "b1")
        postZap(backend, "carol", "c1")
        Prefs.putString("access_token", "token-of-alice")
        Prefs.putString("primary_club_token", "alice")
    }

    private val driver = Driver()

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    private fun profileId(token: String) = backend.store.profileOf(token)["_id"] as String

    @Test
    fun pickedRecommendationsAreFollowed() {
        val viewModel = FollowRecommendationViewModel(app)
        runBlocking { FollowRecommendationFetchCoroutine(viewModel, app)() }
        val offered = settle { (viewModel.recommendations.value as? Success)?.data?.profiles }
        assertTrue(offered.map { it.profileId }.containsAll(listOf(profileId("bob"), profileId("carol"))))

        val bob = offered.first { it.profileId == profileId("bob") }
        val picked = FollowUserData(bob.userId, bob.profileId, bob.username, bob.name, bob.thumbnailUrl, bob.subText, bob.stickerUrl, true)
        viewModel.updatedUser.value = UpdatedUserData(picked, mutableListOf(picked))
        viewModel.followSelectedUsersFromRecommendation(app)

        settle { viewModel.followStatus.value as? Success }
        assertEquals(setOf(profileId("bob")), backend.store.follows[profileId("alice")])
    }

    @Test
    fun homeOffersProfilesOnTheFirstRunAndFollowsThePreselectedOnes() {
        // a user the server marks for the recommendation step; contacts are shared, so the step comes first
        val user = backend.store.newUser("neha", "iyer", "+91 9000000009")
        @Suppress("UNCHECKED_CAST")
        (user["featureFlags"] as MutableMap<String, Any>)["zaps"] = true
        backend.store.clubs.values.filter { it["userId"] == user["_id"] }
            .forEach { it["birthDate"] = "2000-01-01"; it["shouldShowRecommendedProfiles"] = true }
        Prefs.putString("access_token", user["accessToken"] as String)
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS")
        driver.launchLauncher()
        driver.settle { driver.find("start_zapping_button") != null }
        assertTrue(driver.tap("start_zapping_button"))
        // the step ends (the besties step follows) and the pre-selected profiles are followed
        driver.settle { driver.find("start_zapping_button") == null }
        val me = backend.store.clubs.values.first { it["userId"] == user["_id"] && it["type"] == "Profile" }["_id"]
        assertEquals(setOf(profileId("bob"), profileId("carol")), backend.store.follows[me])
    }
}
