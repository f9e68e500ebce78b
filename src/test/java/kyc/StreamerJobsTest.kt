package kyc

import android.os.Looper
import android.provider.Settings
import api.converter.ApiClient
import app.streamsetup.ThumbnailViewModel
import gg.veldafen.streamer.network.data.CustomRTMPRequestBody
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.streamer.network.data.kyc.KYCMetaData
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.stub.Backend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The streamer's KYC form, stream thumbnail, earnings and streaming accounts, through the app's view models and
 *  streamer API client to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StreamerJobsTest {
    private lateinit var backend: Backend
    /**
     * The tests read fields the backend writes later (kycStatus, kycDetails) from this map and put
     * payments into it, so they rely on it being the store's own entry for the user.
     */
    private lateinit var user: Map<String, Any?>
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-streamer")
        user = backend.store.newUser("Asha", "Rao", "9876543210")
        Prefs.putString("access_token", user["accessToken"] as String)
    }

    @After
    fun stop() = backend.stop()

    /**
     * Polls for up to 10 s: each round runs whatever the main looper holds, then sleeps 20 ms. It
     * returns the first non-null value of until, or fails the test with an error if none came in
     * time. until is called once more after the loop, so a value that arrives on the last round
     * still counts.
     */
    private fun <T> settle(until: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (until() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return until() ?: error("nothing arrived in 10 s")
    }

    /**
     * The defaults make a request that is accepted; tests override only the PAN or the date of
     * birth to make it fail.
     */
    private fun form(pan: String = "ABCDE1234F", dob: String = "01/01/1990") =
        KYCMetaData(pan, "Asha Rao", "9876543210", dob, "Asha Rao", "123456789012", "HDFC0001234")

    @Test
    fun validKycIsAcceptedAndMarksTheUser() {
        val vm = KYCViewModel(app)
        vm.registerUserForKYC(form())
        settle { vm.kycResult.value as? Success }
        assertEquals("completed", user["kycStatus"])
        assertEquals("ABCDE1234F", (user["kycDetails"] as Map<*, *>)["pan"])
    }

    @Test
    fun badPanOrUnderageIsRefused() {
        // There are two refusals: a PAN of four letters and five digits instead of five and four,
        // and a birth date ten years back. Each gets its own view model and must end in Failed.
        for (bad in listOf(form(pan = "ABCD12345F"), form(dob = "01/01/" + (java.time.LocalDate.now().year - 10)))) {
            val vm = KYCViewModel(app)
            vm.registerUserForKYC(bad)
            settle { vm.kycResult.value as? Failed }
        }
        // Neither refusal may have written a status onto the user.
        assertNull(user["kycStatus"])
    }

    @Test
    fun thumbnailUploadUrlIsFetchedAndAnUnknownOneIsNotDeleted() {
        val vm = ThumbnailViewModel(app)
        runBlocking { vm.fetchThumbnailUploadUrl() }
        val url = vm.uploadUrl!!
        assertTrue(url.startsWith(backend.url() + "/uploads/thumbnail-"))
        // nothing was uploaded there yet, so a delete of it is refused and the shown url stays
        shadowOf(Looper.getMainLooper()).idle()
        vm.thumbnailUrl.value = url
        runBlocking { vm.deleteThumbnail(url) }
        // Lets any main-thread update from the refused delete land before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(url, vm.thumbnailUrl.value)
    }

    @Test
    fun earningsSumPendingAndSettledPayments() {
        @Suppress("UNCHECKED_CAST")
        (user as MutableMap<String, Any?>)["payments"] = listOf(
            mapOf("kind" to "roomEntry", "amount" to 100, "settled" to true),
            mapOf("kind" to "donation", "amount" to 50, "settled" to false),
            mapOf("kind" to "donation", "amount" to 25, "settled" to true),
        )
        // Worked sums: pending is the unsettled 50; settled is 100 + 25 = 125; donations are 50 +
        // 25 = 75 whether settled or not; the total is 175.
        val earnings = runBlocking { ApiClient(app).apiService.getEarnings() }.body()!!.data
        assertEquals(50.0, earnings.pending.total, 0.0)
        assertEquals(125.0, earnings.settled.total, 0.0)
        assertEquals(75.0, earnings.total.donation, 0.0)
        assertEquals(175.0, earnings.total.total, 0.0)
    }

    @Test
    fun customRtmpAccountIsAddedThenRemoved() {
        val api = ApiClient(app).apiService
        val added = runBlocking { api.customRtmp(CustomRTMPRequestBody("rtmp://live.example/app", "key-1")) }.body()!!.data
        val account = added.streamingAccounts!!.single()
        assertEquals("key-1", account.streamkey)
        val bad = runBlocking { api.customRtmp(CustomRTMPRequestBody("http://live.example/app", "key-2")) }
        assertEquals(400, bad.code())
        // Removing by the returned account's id empties the list again.
        val left = runBlocking { api.removeStreamingAccount(account._id) }.body()!!.data
        assertTrue(left.streamingAccounts!!.isEmpty())
    }
}
