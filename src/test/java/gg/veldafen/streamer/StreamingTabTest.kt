package gg.veldafen.streamer

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.android.ui.onBoarding.picture
import gg.veldafen.android.ui.onBoarding.run
import gg.veldafen.stub.Backend
import host.Driver
import host.launchSignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The Streaming tab from the launcher: its home, the game pick, the suggested title and description, the stream settings. */
@RunWith(RobolectricTestRunner::class)
class StreamingTabTest {
    private lateinit var backend: Backend
    private val driver = Driver()

    @Before
    fun start() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
    }

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    private fun model() = ViewModelProvider(driver.activity as HomeActivity)[StreamerSharedViewModel::class.java]

    @Suppress("UNCHECKED_CAST")
    private fun accounts(user: Map<String, Any>) = user["streamingAccounts"] as List<Map<String, Any>>

    /** Launcher -> Home (a user without zaps, so Home opens on Rooms) -> the Streaming tab; returns the user. */
    private fun openStreamingTab(): Map<String, Any> = driver.openStreamingTab(backend)

    /** The Streaming tab's profile, then "Add account" in the platform's row ([row]: 0 YouTube, 1 Facebook, 2 Twitch). */
    private fun addAccountFromTheProfile(row: Int): Map<String, Any> {
        val user = openStreamingTab()
        driver.run("tap ivProfile")
        driver.settle(10_000) { driver.find("btnLogout") != null }
        driver.run("tap btnAddAccount $row")
        return user
    }

    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    /** The stream setup's first page: the installed game "Kart Rush", then its title page with the server's suggestion. */
    private fun pickTheGame() = driver.pickKartRush()

    private fun openSettings(title: String) {
        pickTheGame()
        driver.run("type edStreamTitle $title", "tap create_bt")
        driver.settle { driver.find("streamQualitySelector") != null }
    }

    @Test
    fun streamingHomeShowsTheLiveCountAndACarouselCardPerLiveRoomAndTheTabsStayReachable() {
        backend.store.rooms["r1"] = mutableMapOf<String, Any>("_id" to "r1")
        backend.store.rooms["r2"] = mutableMapOf<String, Any>("_id" to "r2")
        openStreamingTab()
        driver.settle { text("stream_desc").contains("2") }
        assertEquals("Join 2 streamers live now", text("stream_desc"))
        assertEquals(2, (driver.find("promoCarousel") as RecyclerView).adapter!!.itemCount)
        // the profile and back: the bottom bar is there on the streaming home, and it leads to Rooms
        driver.run("tap ivProfile")
        driver.settle(10_000) { driver.find("btnLogout") != null }
        driver.run("back")
        driver.settle { driver.find("btnSetupStream") != null }
        driver.run("tap navigation_room")
        assertTrue(driver.find("btnSetupStream") == null)
    }

    @Test
    fun anInstalledGameGoesOnToItsSuggestedTitleAndTheTypedOneReachesTheSettings() {
        openStreamingTab()
        pickTheGame()
        // the server's suggestion for the game, mood and team picked
        assertEquals("\uD83D\uDE0E Chill Kart Rush with Solo", text("edStreamTitle"))
        assertEquals("Streaming Kart Rush in English - by asha", text("edStreamDesc"))

        driver.run("type edStreamTitle Friday kart night", "tap create_bt")
        driver.settle { driver.find("streamQualitySelector") != null }
        assertNotNull(driver.find("streamQualitySelector"))
        assertEquals("Friday kart night", model().streamTitle)
    }

    @Test
    fun aGameThatIsNotInstalledOffersItsInstall() {
        openStreamingTab()
        driver.run("tap btnSetupStream")
        driver.settle { driver.find("Chess Arena") != null }
        driver.run("tap Chess Arena", "tap create_bt")
        driver.settle { driver.find("This game is not installed on your phone") != null }
        assertTrue(driver.find("edStreamTitle") == null)
        // "Install" opens the game's store page
        driver.run("tap btnInstallGame")
        assertEquals("market://details?id=org.example.chessarena", driver.outside.last().dataString)
    }

    @Test
    fun theRecordersAudioChoicesAndTheSettingsPrivacyLineReadAsWords() {
        openStreamingTab()
        assertTrue(driver.tap("screenRecordContainer"))
        driver.settle { driver.find("btnStartRecording") != null }
        assertEquals(listOf("Record audio", "Microphone", "Internal audio", "Start recording"),
            listOf("recordAudioSwitch", "mircophoneSelector", "internalAudioSelector", "btnStartRecording").map(::text))
        driver.run("back")
        driver.settle { driver.find("btnSetupStream") != null }
        openSettings("Words")
        assertEquals("Your stream will be visible to everyone", text("tvStreamPrivateDesc"))
        driver.run("tap llPrivateStreamLayout")
        assertEquals("Your stream will only be visible to you", text("tvStreamPrivateDesc"))
    }

    @Test
    fun theSettingsKeepThePickedQualityAndAddACustomRtmpServer() {
        val user = openStreamingTab()
        openSettings("Settings test")
        driver.run("tap streamQualitySelector")
        driver.settle { driver.find("360p") != null }
        driver.run("tap 360p")
        assertEquals("360p", text("streamQualitySelector"))

        driver.run("tap editRTMP")
        driver.settle { driver.find("rtmp_url_value") != null }
        // each field's label above it and its hint in it
        assertTrue(driver.screen(), Regex("\"Server URL\"\n.*#rtmp_url_value \"\\(rtmp://your.server/app\\)\"\n.*\"Stream key\"\n.*#rtmp_key_value \"\\(The key your server gives you\\)\"").containsMatchIn(driver.screen()))
        driver.run("type rtmp_url_value rtmp://live.example/app", "type rtmp_key_value key-1", "tap add_link_button")
        driver.settle(10_000) { text("rtmp_url").isNotEmpty() }
        assertEquals("rtmp://live.example/app", text("rtmp_url"))
        assertEquals("key-1", accounts(user).single()["streamkey"])
    }

    @Test
    fun aTwitchAccountLinkedFromTheProfileCanBeRemovedAgain() {
        // Twitch's "Add account" opens its sign-in page, and Twitch sends the user back to the app with a code
        val user = addAccountFromTheProfile(2)
        driver.run("link https://app.example/twitchOauthRedirect?code=asha_plays")
        driver.settle(10_000) { driver.find("asha_plays") != null }
        assertEquals("twitch", accounts(user).single()["platform"])

        driver.run("tap tvRemove")
        driver.settle { driver.find("button1") != null }
        driver.run("tap button1")
        driver.settle(10_000) { accounts(user).isEmpty() && driver.find("asha_plays") == null }
        assertTrue(accounts(user).isEmpty())
        assertTrue(driver.find("asha_plays") == null)
    }

    @Test
    fun aYoutubeChannelLinksFromTheProfileThroughGooglesRedirect() {
        // YouTube's "Add account" opens Google's consent page, which sends the user back to the app with a code
        val user = addAccountFromTheProfile(0)
        driver.run("link https://app.example/googleOauthRedirect?code=asha_tube")
        driver.settle(10_000) { driver.find("asha_tube") != null }
        assertEquals("youtube", accounts(user).single()["platform"])
        assertNotNull(driver.find("asha_tube"))
    }

    @Test
    fun aFacebookPageLinksFromTheProfileThroughFacebooksLogin() {
        val user = addAccountFromTheProfile(1)
        // Facebook's login asks twice (read, then publish_video)
        driver.run("facebook fb-page-asha", "facebook fb-page-asha")
        driver.settle(10_000) { driver.find("fb-page-asha") != null }
        assertEquals("facebook", accounts(user).single()["platform"])
        assertNotNull(driver.find("fb-page-asha"))
    }

    @Test
    fun youtubeSwitchedOnInTheSettingsConnectsAChannelThatIsPickedWithADelay() {
        @Suppress("UNCHECKED_CAST")
        val user = openStreamingTab() as MutableMap<String, Any>
        user["streamingAccounts"] = java.util.concurrent.CopyOnWriteArrayList(listOf(
            mapOf("_id" to "yt-1", "platform" to "youtube", "type" to "youtube", "title" to "asha_gaming")))
        openSettings("Channel test")
        // the YouTube switch opens Google's consent page; Google sends the user back with a code
        driver.run("tap rlYtLaout", "link https://app.example/googleOauthRedirect?code=asha_tube")
        // two YouTube channels now: the picker asks which one
        driver.settle(10_000) { driver.find("channelsList") != null && driver.find("asha_tube") != null }
        driver.run("tap asha_tube")
        driver.settle { text("tvYouTubeChannelName") == "asha_tube" }
        assertEquals("asha_tube", text("tvYouTubeChannelName"))

        driver.run("tap rlYtDelay")
        driver.settle { driver.find("rvTelraNo") != null }
        // the sheet opens collapsed on the first delays: a swipe up on the list opens it, the next scrolls to the last
        driver.run("scroll rvTelraNo down")
        driver.settle()
        driver.run("scroll rvTelraNo down")
        driver.settle { driver.find("90 seconds") != null }
        driver.run("tap 90 seconds")
        driver.settle { text("tvYoutubeDelayValue") == "90 seconds" }
        assertEquals("90 seconds", text("tvYoutubeDelayValue"))
        assertEquals("asha_tube", model().getStreamingAccount(StreamerSharedViewModel.StreamingPlatform.YOUTUBE)!!.title)
        assertTrue(StreamerSharedViewModel.StreamingPlatform.YOUTUBE in model().streamingPlatforms)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked picture is decoded as on a device
    fun aThumbnailPickedFromTheDeviceIsUploadedToTheStreamsUploadUrl() {
        openStreamingTab()
        pickTheGame()
        // before a cover is picked, the page offers the upload, with no preview
        assertEquals(driver.screen(), "Upload thumbnail", text("addThumbnailtitle"))
        val uploads = backend.store.uploads.size
        // the user picks a picture from the device's documents: one over 2,000,000 bytes is refused with the error sheet
        driver.run("tap addThumbnailLayout")
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, driver.outside.last().action)
        driver.run("pick " + picture("big.png").apply { appendBytes(ByteArray(2_000_000)) }.path)
        assertNotNull(driver.screen(), driver.find("btnUploadAgain"))
        assertEquals(uploads, backend.store.uploads.size)
        // its Upload again shows the guidelines, which say what the page takes
        driver.run("tap btnUploadAgain")
        assertNotNull(driver.screen(), driver.find("Pick a JPEG or PNG picture of at most 2 MB"))
        driver.run("back", "tap addThumbnailLayout", "pick " + picture("cover.png").path)
        driver.settle(10_000) { backend.store.uploads.size > uploads }
        assertEquals(uploads + 1, backend.store.uploads.size)
        // the page comes back from its progress view within 2 s, and its title and Next work again
        driver.passTime(2000)
        assertNull(driver.find("llProgressBar"))
        // its preview shows the uploaded cover, read back from the upload URL, and its spinner goes
        driver.settle(10_000) { (driver.find("ivThumbnail") as ImageView?)?.drawable != null }
        assertTrue((driver.find("ivThumbnail") as ImageView).drawable is BitmapDrawable)
        assertNull(driver.find("thumbnailImageProgressBar"))
        driver.run("type edStreamTitle Cover test", "tap create_bt")
        driver.settle { driver.find("streamQualitySelector") != null }
        assertNotNull(driver.find("streamQualitySelector"))
    }

    @Test
    fun anInstalledGameOutsideTheCatalogIsPickedFromMoreGames() {
        driver.install("org.example.pixelgolf", "Pixel Golf")
        openStreamingTab()
        driver.run("tap btnSetupStream")
        driver.settle { driver.find("tvMoreGames") != null }
        driver.run("tap tvMoreGames")
        driver.settle { driver.find("Pixel Golf") != null }
        driver.run("tap Pixel Golf")
        driver.settle { text("tvMoreGames") == "Pixel Golf" }
        assertEquals("Pixel Golf", text("tvMoreGames"))
        assertEquals("org.example.pixelgolf", model().selectedGameLiveData.value!!.packageName)
    }

    @Test
    fun aGridGamePickedAfterAMoreGamesOneIsStillPickedWhenTheUserComesBack() {
        driver.install("org.example.pixelgolf", "Pixel Golf")
        openStreamingTab()
        driver.run("tap btnSetupStream")
        driver.settle { driver.find("tvMoreGames") != null }
        driver.run("tap tvMoreGames")
        driver.settle { driver.find("Pixel Golf") != null }
        driver.run("tap Pixel Golf")
        driver.settle { text("tvMoreGames") == "Pixel Golf" }
        // then Kart Rush from the grid, on to its title page and back to the games
        driver.run("tap Kart Rush", "tap create_bt")
        driver.settle(10_000) { (driver.find("edStreamTitle") as TextView?)?.text?.isNotEmpty() == true }
        driver.run("back")
        driver.settle { driver.find("tvMoreGames") != null }
        assertEquals("More games", text("tvMoreGames"))
        assertEquals("org.example.kartrush", model().selectedGameLiveData.value!!.packageName)
    }

    @Test
    fun facebookSwitchedOnInTheSettingsLinksAPageThatTheStreamUses() {
        val user = openStreamingTab()
        openSettings("Facebook test")
        driver.run("tap rlFbLayout", "facebook fb-page-asha", "facebook fb-page-asha")
        driver.settle(10_000) { text("tvFbChannelName") == "fb-page-asha" }
        assertEquals("fb-page-asha", text("tvFbChannelName"))
        assertEquals("facebook", accounts(user).single()["platform"])
        assertTrue(StreamerSharedViewModel.StreamingPlatform.FACEBOOK in model().streamingPlatforms)
    }

    @Test
    fun twitchSwitchedOnInTheSettingsConnectsAChannelAndOffAndOnAgainKeepsItAStreamTarget() {
        val user = openStreamingTab()
        // ravi follows asha from his app
        val asha = backend.store.clubs.values.first { it["userId"] == user["_id"] && it["type"] == "Profile" }
        val ravisId = backend.store.newUser("ravi", "das", "+91 9000000002")["_id"]
        val ravi = backend.store.clubs.values.first { it["userId"] == ravisId }
        val follow = java.net.http.HttpRequest.newBuilder(java.net.URI.create(backend.url() + "/api/v1/clubs/${asha["_id"]}/follow"))
            .header("x-profile", ravi["clubToken"] as String).POST(java.net.http.HttpRequest.BodyPublishers.ofString("""{"follow":true}""")).build()
        assertEquals(200, java.net.http.HttpClient.newHttpClient().send(follow, java.net.http.HttpResponse.BodyHandlers.discarding()).statusCode())
        openSettings("Twitch test")
        // the Twitch switch opens Twitch's sign-in page; Twitch sends the user back with a code
        driver.run("tap rlTwitchLayout", "link https://app.example/twitchOauthRedirect?code=asha_plays")
        driver.settle(10_000) { text("tvTwitchChannelName") == "asha_plays" }
        assertEquals("1 subscribers · 0 views", text("tvTwitchSubscribers"))
        assertTrue(StreamerSharedViewModel.StreamingPlatform.TWITCH in model().streamingPlatforms)
        // off drops Twitch from the stream's targets, on takes the connected channel back
        driver.run("tap rlTwitchLayout")
        assertTrue(StreamerSharedViewModel.StreamingPlatform.TWITCH !in model().streamingPlatforms)
        driver.run("tap rlTwitchLayout")
        assertTrue(StreamerSharedViewModel.StreamingPlatform.TWITCH in model().streamingPlatforms)
        assertEquals("asha_plays", text("tvTwitchChannelName"))
    }

    /** Settings -> the preview (the camera, mic and media allowed as the setup asks) -> its widget button: the sheet with the widget list. */
    private fun openWidgets() {
        driver.openThePreviewFromTheSettings()
        driver.run("tap widget")
        driver.settle { driver.find("widget_list") != null }
    }

    @Test
    fun paymentDetailsSavedForAnInfoBarCloseTheSheetAndGoWithTheStream() {
        openStreamingTab()
        openSettings("Payment test")
        openWidgets()
        // the first info bar of the list opens its payment details; the user fills UPI and Twitter and saves
        driver.run("tap widget_list 1")
        driver.settle { driver.find("payment_and_social_detail_list") != null }
        driver.settle { (driver.find("payment_and_social_detail_list") as RecyclerView).childCount == 5 }
        driver.run("type infoValue 1 asha@upi", "type infoValue 2 asha_tw", "tap btnSave")
        // the sheet closes and the stream goes out with the saved handles
        driver.settle { driver.find("payment_and_social_detail_list") == null }
        assertTrue(driver.find("widget_list") == null && driver.find("payment_and_social_detail_list") == null)
        val social = model().socialInfo!!
        assertEquals("asha@upi", social.upiHandle)
        assertEquals("asha_tw", social.twitterHandle)
        assertEquals(null, social.paytm)
    }

    /** The colour drawn at the middle of [v]. */
    private fun middle(v: View) =
        Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }.getPixel(v.width / 2, v.height / 2)

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the rows are drawn as on a device
    fun aCustomOverlayPickedFromTheDeviceIsUploadedToItsUploadUrl() {
        openStreamingTab()
        openSettings("Overlay test")
        openWidgets()
        // the first row says what it adds; each info bar's row below it shows its own banner
        assertNotNull(driver.screen(), driver.find("Add your own overlay"))
        val banners = generateSequence(1) { it + 1 }.map { driver.find("widget_image", it) }.takeWhile { it != null }.map { middle(it!!) }.toList()
        assertTrue("$banners", banners.size >= 5 && banners.toSet().size == banners.size)
        // the list's first entry adds a new overlay from the device's pictures
        driver.run("tap widget_image 0")
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, driver.outside.last().action)
        driver.run("pick " + picture("overlay.png").path)
        // the server's upload url for an overlay, then the picture put there
        driver.settle(10_000) { backend.store.uploads.isNotEmpty() }
        assertEquals(1, backend.store.uploads.size)
    }
}

/** Launcher -> Home (a user without zaps) -> the Streaming tab, "Kart Rush" installed on the device; returns the user. */
fun Driver.openStreamingTab(backend: Backend): Map<String, Any> {
    install("org.example.kartrush", "Kart Rush")
    val user = launchSignedIn(backend, "zaps" to false)
    settle(10_000) { find("navigation_streamer") != null }
    run("tap navigation_streamer")
    // the streaming home asks for exact alarms on a full page; its "Allow" opens the system's setting, switched on
    settle(10_000) { find("allow_button") != null }
    run("tap allow_button", "allow")
    settle(10_000) { find("btnSetupStream") != null }
    return user
}

/** The stream setup's first page: the installed game "Kart Rush", then its title page with the server's suggestion. */
fun Driver.pickKartRush() {
    run("tap btnSetupStream")
    settle { find("Kart Rush") != null }
    run("tap Kart Rush", "tap create_bt")
    settle(10_000) { (find("edStreamTitle") as TextView?)?.text?.isNotEmpty() == true }
}

/**
 * The settings: the stream goes to the user's Twitch channel (the switch opens Twitch's sign-in, which sends the user back
 * with a code); "next" asks for the camera, mic and media (allowed), then the preview with its "Start stream".
 */
fun Driver.openThePreviewFromTheSettings() {
    run("tap rlTwitchLayout", "link https://app.example/twitchOauthRedirect?code=asha_plays")
    settle(10_000) { (find("tvTwitchChannelName") as TextView).text.toString() == "asha_plays" }
    run("tap create_bt")
    while (command("allow") == null) Unit
    settle { find("tvStartStream") != null }
}
