package gg.veldafen.streamer

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.login.LoginClient
import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.stub.Backend
import host.Driver
import host.launchSignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlarmManager

/** The Streaming tab from the launcher: its home, the game pick, the suggested title and description, the stream settings. */
@RunWith(RobolectricTestRunner::class)
class StreamingTabTest {
    private lateinit var backend: Backend
    private val driver = Driver()

    @Before
    fun start() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        // the device lets the app set exact alarms, so the streaming home asks nothing first
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    private fun install(packageName: String) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().also {
            it.packageName = packageName
            it.applicationInfo = ApplicationInfo().also { a -> a.packageName = packageName }
        })
    }

    /** Launcher -> Home (a user without zaps, so Home opens on Rooms) -> the Streaming tab; returns the user. */
    private fun openStreamingTab(): Map<String, Any> {
        val user = driver.launchSignedIn(backend, "zaps" to false)
        val home = driver.activity as HomeActivity
        driver.settle(10_000) { (home.findCachedViewById(R.id.viewPager) as ViewPager2).adapter != null }
        assertTrue(driver.tap("navigation_streamer"))
        driver.settle(10_000) { driver.find("btnSetupStream") != null }
        return user
    }

    /** Facebook's login screen, asked twice (read, then publish_video), answers each time with the token [token] granted. */
    private fun answerFacebook(home: HomeActivity, token: String) {
        for (step in 1..2) {
            driver.settle()
            val started = shadowOf(home).nextStartedActivityForResult!!
            assertEquals("com.facebook.FacebookActivity", started.intent.component?.className)
            val asked = started.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<LoginClient.Request>("request")!!
            val granted = AccessToken(token, asked.applicationId, "fb-user-1", asked.permissions, null, null,
                AccessTokenSource.WEB_VIEW, null, null, null)
            shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK,
                Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(asked, granted)))
        }
    }

    /** The Streaming tab's profile, then "Add Account" in the [platform]'s row; [signIn] answers for the platform, and [account] shows. */
    private fun linkFromTheProfile(platform: String, account: String, signIn: (HomeActivity) -> Unit): Map<String, Any> {
        val user = openStreamingTab()
        val home = driver.activity as HomeActivity
        assertTrue(driver.tap("ivProfile"))
        driver.settle(10_000) { driver.find("btnLogout") != null }
        assertTrue(driver.find(platform)!!.findViewById<View>(R.id.btnAddAccount).performClick())
        signIn(home)
        driver.settle(10_000) { driver.find(account) != null }
        return user
    }

    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    /** The stream setup's first page: the installed game "Kart Rush", then its title page with the server's suggestion. */
    private fun pickTheGame() {
        assertTrue(driver.tap("btnSetupStream"))
        driver.settle { driver.find("Kart Rush") != null }
        driver.tap("Kart Rush")
        driver.tap("create_bt")
        driver.settle(10_000) { driver.find("edStreamTitle")?.let { (it as TextView).text.isNotEmpty() } == true }
    }

    private fun openSettings(title: String) {
        pickTheGame()
        driver.type("edStreamTitle", title)
        driver.tap("create_bt")
        driver.settle { driver.find("streamQualitySelector") != null }
    }

    @Test
    fun streamingHomeShowsTheLiveCountAndACarouselCardPerLiveRoom() {
        backend.store.rooms["r1"] = mutableMapOf<String, Any>("_id" to "r1")
        backend.store.rooms["r2"] = mutableMapOf<String, Any>("_id" to "r2")
        openStreamingTab()
        driver.settle { text("stream_desc").contains("2") }
        assertEquals("Join 2 streamers live now", text("stream_desc"))
        assertEquals(2, (driver.find("promoCarousel") as RecyclerView).adapter!!.itemCount)
    }

    @Test
    fun anInstalledGameGoesOnToItsSuggestedTitleAndTheTypedOneReachesTheSettings() {
        install("org.example.kartrush")
        openStreamingTab()
        val home = driver.activity as HomeActivity
        pickTheGame()
        // the server's suggestion for the game, mood and team picked
        assertEquals("\uD83D\uDE0E Chill Kart Rush with Solo", text("edStreamTitle"))
        assertEquals("Streaming Kart Rush in English - by asha", text("edStreamDesc"))

        driver.type("edStreamTitle", "Friday kart night")
        driver.tap("create_bt")
        driver.settle { driver.find("streamQualitySelector") != null }
        assertNotNull(driver.find("streamQualitySelector"))
        assertEquals("Friday kart night", ViewModelProvider(home)[StreamerSharedViewModel::class.java].streamTitle)
    }

    @Test
    fun aGameThatIsNotInstalledOffersItsInstall() {
        openStreamingTab()
        assertTrue(driver.tap("btnSetupStream"))
        driver.settle { driver.find("Chess Arena") != null }
        driver.tap("Chess Arena")
        driver.tap("create_bt")
        driver.settle { driver.find("This game is not installed on your phone") != null }
        assertNotNull(driver.find("This game is not installed on your phone"))
        assertTrue(driver.find("edStreamTitle") == null)
        // "Install" opens the game's store page
        assertTrue(driver.tap("btnInstallGame"))
        assertEquals("market://details?id=org.example.chessarena",
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
    }

    @Test
    fun theSettingsKeepThePickedQualityAndAddACustomRtmpServer() {
        install("org.example.kartrush")
        val user = openStreamingTab()
        openSettings("Settings test")
        assertTrue(driver.tap("streamQualitySelector"))
        driver.settle { driver.find("720p") != null }
        driver.tap("720p")
        driver.settle()
        assertEquals("720p", text("streamQualitySelector"))

        assertTrue(driver.tap("editRTMP"))
        driver.settle { driver.find("rtmp_url_value") != null }
        driver.type("rtmp_url_value", "rtmp://live.example/app")
        driver.type("rtmp_key_value", "key-1")
        driver.tap("add_link_button")
        driver.settle(10_000) { text("rtmp_url").isNotEmpty() }
        assertEquals("rtmp://live.example/app", text("rtmp_url"))
        @Suppress("UNCHECKED_CAST")
        val account = (user["streamingAccounts"] as List<Map<String, Any>>).single()
        assertEquals("key-1", account["streamkey"])
    }

    @Test
    fun aTwitchAccountLinkedFromTheProfileCanBeRemovedAgain() {
        // Twitch's "Add Account" opens its sign-in page, and Twitch sends the user back to the app with a code
        val user = linkFromTheProfile("twitch", "asha_plays") {
            driver.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/twitchOauthRedirect?code=asha_plays")))
        }
        @Suppress("UNCHECKED_CAST")
        val accounts = user["streamingAccounts"] as List<Map<String, Any>>
        assertEquals("twitch", accounts.single()["platform"])
        assertNotNull(driver.find("asha_plays"))

        assertTrue(driver.tap("tvRemove"))
        driver.settle { driver.find("button1") != null }
        assertTrue(driver.tap("button1"))
        driver.settle(10_000) { accounts.isEmpty() && driver.find("asha_plays") == null }
        assertTrue(accounts.isEmpty())
        assertTrue(driver.find("asha_plays") == null)
    }

    @Test
    fun aYoutubeChannelLinksFromTheProfileThroughGooglesRedirect() {
        // YouTube's "Add Account" opens Google's consent page, which sends the user back to the app with a code
        val user = linkFromTheProfile("yt", "asha_tube") {
            driver.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/googleOauthRedirect?code=asha_tube")))
        }
        @Suppress("UNCHECKED_CAST")
        assertEquals("youtube", (user["streamingAccounts"] as List<Map<String, Any>>).single()["platform"])
        assertNotNull(driver.find("asha_tube"))
    }

    @Test
    fun aFacebookPageLinksFromTheProfileThroughFacebooksLogin() {
        val user = linkFromTheProfile("fb", "fb-page-asha") { home -> answerFacebook(home, "fb-page-asha") }
        @Suppress("UNCHECKED_CAST")
        assertEquals("facebook", (user["streamingAccounts"] as List<Map<String, Any>>).single()["platform"])
        assertNotNull(driver.find("fb-page-asha"))
    }

    @Test
    fun youtubeSwitchedOnInTheSettingsConnectsAChannelThatIsPickedWithADelay() {
        install("org.example.kartrush")
        val user = openStreamingTab() as MutableMap<String, Any>
        user["streamingAccounts"] = java.util.concurrent.CopyOnWriteArrayList(listOf(
            mapOf("_id" to "yt-1", "platform" to "youtube", "type" to "youtube", "title" to "asha_gaming")))
        val home = driver.activity as HomeActivity
        openSettings("Channel test")
        // the YouTube switch opens Google's consent page; Google sends the user back with a code
        assertTrue(driver.tap("rlYtLaout"))
        driver.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/googleOauthRedirect?code=asha_tube")))
        // two YouTube channels now: the picker asks which one
        driver.settle(10_000) { driver.find("channelsList") != null && driver.find("asha_tube") != null }
        driver.tap("asha_tube")
        driver.settle { text("tvYouTubeChannelName") == "asha_tube" }
        assertEquals("asha_tube", text("tvYouTubeChannelName"))

        assertTrue(driver.tap("rlYtDelay"))
        driver.settle { driver.find("rvTelraNo") != null }
        // the sheet shows the first delays; the user scrolls to the others
        (driver.find("rvTelraNo") as RecyclerView).scrollToPosition(2)
        driver.settle { driver.find("60 seconds") != null }
        driver.tap("60 seconds")
        driver.settle { text("tvYoutubeDelayValue") == "60 seconds" }
        assertEquals("60 seconds", text("tvYoutubeDelayValue"))
        val model = ViewModelProvider(home)[StreamerSharedViewModel::class.java]
        assertEquals("asha_tube", model.getStreamingAccount(StreamerSharedViewModel.StreamingPlatform.YOUTUBE)!!.title)
        assertTrue(StreamerSharedViewModel.StreamingPlatform.YOUTUBE in model.streamingPlatforms)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked picture is decoded as on a device
    fun aThumbnailPickedFromTheDeviceIsUploadedToTheStreamsUploadUrl() {
        install("org.example.kartrush")
        openStreamingTab()
        val home = driver.activity as HomeActivity
        pickTheGame()
        val uploadUrl = ViewModelProvider(home.supportFragmentManager.findFragmentByTag("f4")!!)[app.torritor.ThumbnailViewModel::class.java].uploadUrl!!
        // the user picks a picture from the device's documents
        val picture = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "cover.png")
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture)
        assertTrue(driver.tap("addThumbnailLayout"))
        val pick = shadowOf(home).nextStartedActivityForResult!!
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val name = uploadUrl.substringAfterLast('/').substringBefore('?')
        driver.settle(10_000) { name in backend.store.uploads }
        assertTrue(name in backend.store.uploads)
    }

    @Test
    fun anInstalledGameOutsideTheCatalogIsPickedFromMoreGames() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().also {
            it.packageName = "org.example.pixelgolf"
            it.applicationInfo = ApplicationInfo().also { a ->
                a.packageName = "org.example.pixelgolf"
                a.nonLocalizedLabel = "Pixel Golf"
                a.category = ApplicationInfo.CATEGORY_GAME
            }
        })
        openStreamingTab()
        val home = driver.activity as HomeActivity
        assertTrue(driver.tap("btnSetupStream"))
        driver.settle { driver.find("tvMoreGames") != null }
        assertTrue(driver.tap("tvMoreGames"))
        driver.settle { driver.find("Pixel Golf") != null }
        assertTrue(driver.tap("Pixel Golf"))
        driver.settle { text("tvMoreGames") == "Pixel Golf" }
        assertEquals("Pixel Golf", text("tvMoreGames"))
        assertEquals("org.example.pixelgolf", ViewModelProvider(home)[StreamerSharedViewModel::class.java].selectedGameLiveData.value!!.packageName)
    }

    @Test
    fun facebookSwitchedOnInTheSettingsLinksAPageThatTheStreamUses() {
        install("org.example.kartrush")
        val user = openStreamingTab()
        val home = driver.activity as HomeActivity
        openSettings("Facebook test")
        assertTrue(driver.tap("rlFbLayout"))
        answerFacebook(home, "fb-page-asha")
        driver.settle(10_000) { text("tvFbChannelName") == "fb-page-asha" }
        assertEquals("fb-page-asha", text("tvFbChannelName"))
        @Suppress("UNCHECKED_CAST")
        assertEquals("facebook", (user["streamingAccounts"] as List<Map<String, Any>>).single()["platform"])
        val model = ViewModelProvider(home)[StreamerSharedViewModel::class.java]
        assertTrue(StreamerSharedViewModel.StreamingPlatform.FACEBOOK in model.streamingPlatforms)
    }

    @Test
    fun twitchSwitchedOnInTheSettingsConnectsAChannelAndOffAndOnAgainKeepsItAStreamTarget() {
        install("org.example.kartrush")
        openStreamingTab()
        val home = driver.activity as HomeActivity
        val model = ViewModelProvider(home)[StreamerSharedViewModel::class.java]
        openSettings("Twitch test")
        // the Twitch switch opens Twitch's sign-in page; Twitch sends the user back with a code
        assertTrue(driver.tap("rlTwitchLayout"))
        driver.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/twitchOauthRedirect?code=asha_plays")))
        driver.settle(10_000) { text("tvTwitchChannelName") == "asha_plays" }
        assertTrue(StreamerSharedViewModel.StreamingPlatform.TWITCH in model.streamingPlatforms)
        // off drops Twitch from the stream's targets, on takes the connected channel back
        assertTrue(driver.tap("rlTwitchLayout"))
        driver.settle()
        assertTrue(StreamerSharedViewModel.StreamingPlatform.TWITCH !in model.streamingPlatforms)
        assertTrue(driver.tap("rlTwitchLayout"))
        driver.settle()
        assertTrue(StreamerSharedViewModel.StreamingPlatform.TWITCH in model.streamingPlatforms)
        assertEquals("asha_plays", text("tvTwitchChannelName"))
    }

    /** Settings -> the preview -> its widget button: the sheet with the widget list. */
    private fun openWidgets() {
        // the user has let the app draw over other apps and use the camera, mic and media, as the setup asks
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO")
        driver.tap("create_bt")
        driver.settle { driver.find("tvStartStream") != null }
        assertTrue(driver.tap("widget"))
        driver.settle { driver.find("widget_list") != null }
    }

    @Test
    fun paymentDetailsSavedForAnInfoBarCloseTheSheetAndGoWithTheStream() {
        install("org.example.kartrush")
        openStreamingTab()
        openSettings("Payment test")
        openWidgets()
        // the first info bar of the list opens its payment details; the user fills UPI and Twitter and saves
        (driver.find("widget_list") as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        driver.settle { driver.find("payment_and_social_detail_list") != null }
        val rows = driver.find("payment_and_social_detail_list") as RecyclerView
        driver.settle { rows.childCount == 5 }
        rows.getChildAt(1).findViewById<TextView>(R.id.infoValue).text = "asha@upi"
        rows.getChildAt(2).findViewById<TextView>(R.id.infoValue).text = "asha_tw"
        driver.settle()
        assertTrue(driver.tap("btnSave"))
        // the sheet closes and the stream goes out with the saved handles
        driver.settle { driver.find("payment_and_social_detail_list") == null }
        assertTrue(driver.find("widget_list") == null && driver.find("payment_and_social_detail_list") == null)
        val social = ViewModelProvider(driver.activity as HomeActivity)[StreamerSharedViewModel::class.java].socialInfo!!
        assertEquals("asha@upi", social.upiHandle)
        assertEquals("asha_tw", social.twitterHandle)
        assertEquals(null, social.paytm)
        // the widget button opens the sheet again (it does not close on the save it already handled)
        assertTrue(driver.tap("widget"))
        driver.settle { driver.find("widget_list") != null }
        assertNotNull(driver.find("widget_list"))
    }

    @Test
    fun aCustomOverlayPickedFromTheDeviceIsUploadedToItsUploadUrl() {
        install("org.example.kartrush")
        openStreamingTab()
        openSettings("Overlay test")
        openWidgets()
        val home = driver.activity as HomeActivity
        // the list's first entry adds a new overlay from the device's pictures
        (driver.find("widget_list") as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val picture = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "overlay.png")
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture)
        val pick = shadowOf(home).nextStartedActivityForResult!!
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // the server's upload url for an overlay, then the picture put there
        driver.settle(10_000) { backend.store.uploads.isNotEmpty() }
        assertEquals(1, backend.store.uploads.size)
    }
}
