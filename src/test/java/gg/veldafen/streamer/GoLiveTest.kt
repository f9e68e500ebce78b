package gg.veldafen.streamer

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.viewpager2.widget.ViewPager2
import android.app.Notification
import android.app.NotificationManager
import android.media.projection.IMediaProjection
import android.os.Binder
import android.os.Bundle
import android.os.IInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.view.ViewGroup
import android.widget.TextView
import app.registry.ServiceRegistry
import app.stream.service.StreamState
import chat.events.ChatListener
import chat.events.RealtimeDatabaseManager
import java.lang.reflect.Proxy
import java.time.Duration
import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.streamer.service.StreamService
import gg.veldafen.streamer.ui.restart.StreamerRestartActivity
import gg.veldafen.stub.Backend
import host.Driver
import host.launchSignedIn
import gg.veldafen.android.ui.onBoarding.run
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
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowToast

/**
 * Going live and recording the screen from the Streaming tab: the setup's stream is created on the server and
 * handed to the stream service; the recorder's picks reach the recording service. The system's screen-capture
 * prompt is answered as the user would (allowed).
 */
@RunWith(RobolectricTestRunner::class)
class GoLiveTest {
    private lateinit var backend: Backend
    private val driver = Driver()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        // a new process: no stream has run yet
        StreamService.streamState = StreamState.IdleState.INSTANCE
        StreamService.recordingActive = false
    }

    @After
    fun stop() {
        driver.services.values.forEach { runCatching { it.destroy() } }
        // the stream's Pusher feed stops with the process
        (ServiceRegistry.getService(ChatListener::class.java) as? RealtimeDatabaseManager)?.pusher?.pusher?.disconnect()
        driver.close()
        backend.stop()
    }

    private fun openStreamingTab(): Pair<HomeActivity, Map<String, Any>> {
        val user = driver.openStreamingTab(backend)
        return driver.activity as HomeActivity to user
    }

    /** The system's capture prompt, answered "Start now". */
    private fun allowCapture() {
        assertTrue("no screen-capture prompt\n" + driver.screen(), driver.screen().contains("start recording or casting?"))
        driver.run("allow")
    }

    /** The user taps the stream service's notification that says [text]; the system hands its intent to the service. */
    private fun tapNotification(text: String) {
        driver.run("tap $text")
    }

    /** A tap on the floating bubble (its touch listener tells a tap from a drag). */
    private fun tapBubble() = driver.run("tap turnip_logo")

    /** Drags a floating [bubble] down onto the dismiss target and lets go there. */
    private fun dragOntoTheDismissTarget(bubble: View) {
        val t = SystemClock.uptimeMillis()
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 1f, 900f, 0))
        bubble.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1f, 900f, 0))
    }

    /**
     * The recorder's "Start recording": its first tap asks for the camera, mic and media (allowed), the next for
     * drawing over other apps (allowed in the system's settings), the third for the capture (allowed).
     */
    private fun startRecording() {
        driver.run("tap btnStartRecording", "allow", "tap btnStartRecording", "allow", "tap btnStartRecording")
        allowCapture()
        driver.settle { driver.find("stream_control") != null }
    }

    /** Launcher -> Streaming tab -> the screen recorder, with its "Start recording". */
    private fun openTheRecorder(): Map<String, Any> {
        val (_, user) = openStreamingTab()
        assertTrue(driver.tap("screenRecordContainer"))
        driver.settle { driver.find("btnStartRecording") != null }
        return user
    }

    /** [goLive], then the notification's "go live": the stream the server holds, once it is live. */
    private fun goLiveAndPublish(): Map<String, Any> {
        val (_, user) = goLive()
        @Suppress("UNCHECKED_CAST")
        val stream = (user["streams"] as List<Map<String, Any>>).single()
        tapNotification("Tap here to go live")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the service starts capturing 200 ms later
        driver.settle(5000) { stream["status"] == "live" }
        return stream
    }

    /** Launcher -> Streaming tab -> game, title, settings -> the preview with its "Start stream". */
    private fun openThePreview(): Pair<HomeActivity, Map<String, Any>> {
        val (_, user) = openStreamingTab()
        driver.pickKartRush()
        driver.run("type edStreamTitle Friday kart night", "tap create_bt")
        driver.settle { driver.find("streamQualitySelector") != null }
        driver.openThePreviewFromTheSettings()
        return driver.activity as HomeActivity to user
    }

    /** The preview's Start stream: it asks for drawing over other apps (allowed), then Start stream again, the capture (allowed). */
    private fun startTheStream() {
        driver.run("tap tvStartStream", "allow", "tap tvStartStream")
        allowCapture()
    }

    /** Home's Streaming tab, once Home's pager is up (back in the app from the launcher or at the end of a stream). */
    private fun tapTheStreamingTab() {
        driver.settle(10_000) { (driver.activity as? HomeActivity)?.findCachedViewById(R.id.viewPager)?.let { (it as ViewPager2).adapter } != null }
        assertTrue(driver.tap("navigation_streamer"))
    }

    /** [openThePreview] -> [startTheStream] -> the service's bubble. */
    private fun goLive(): Pair<HomeActivity, Map<String, Any>> {
        val (home, user) = openThePreview()
        startTheStream()
        driver.settle(10_000) { user["streams"] != null && driver.find("play_button") != null }
        return home to user
    }

    @Test
    fun startStreamingCreatesTheSetUpStreamAndTheServiceBubbleFollowsTheNetwork() {
        val (_, user) = openThePreview()
        // the preview's widget button offers the overlay widgets; the user closes the sheet again
        assertTrue(driver.tap("widget"))
        driver.settle { driver.find("widget_list") != null }
        assertTrue((driver.find("widget_list") as androidx.recyclerview.widget.RecyclerView).adapter!!.itemCount > 0)
        driver.run("back")
        driver.settle { driver.find("widget_list") == null }
        startTheStream()
        driver.settle(10_000) { user["streams"] != null }

        @Suppress("UNCHECKED_CAST")
        val stream = (user["streams"] as List<Map<String, Any>>).single()
        assertEquals("Friday kart night", stream["title"])
        assertEquals("Kart Rush", stream["game"])
        assertEquals("created", stream["status"])
        // the system starts the service, which shows its floating bubble with the go-live button
        val started = driver.serviceIntents.last()
        assertEquals(StreamService::class.java.name, started.component?.className)
        assertEquals(StreamService.ServiceAction.START_CAPTURE.name, started.action)
        assertEquals(stream["_id"], started.getStringExtra("stream_id"))
        assertEquals(stream["streamKey"], started.getStringExtra("stream_key"))
        assertTrue(started.getStringExtra("rtmp_url")!!.startsWith("rtmp://"))
        driver.settle { driver.find("play_button") != null }
        assertNotNull(driver.find("live"))

        // the device loses its network: the bubble shows it is connecting again
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(cm).networkCallbacks.forEach { it.onLost(cm.activeNetwork!!) }
        driver.settle { driver.find("live") == null }
        assertTrue(driver.find("live") == null)
        assertNotNull(driver.find("play_button"))
    }

    @Test
    fun theRecorderPicksReachTheRecordingServiceAndItsCrashOffersARestart() {
        openTheRecorder()
        assertTrue(driver.tap("rlResolutionSetting"))
        driver.settle { driver.find("720p") != null }
        // the options read light on the sheet's near-black
        assertTrue(android.graphics.Color.luminance((driver.find("720p") as TextView).currentTextColor) > 0.5f)
        driver.tap("720p")
        // the picker closes and the row's label shows the pick
        driver.settle { driver.find("rvRecordingQuality") == null }
        assertEquals("720p", (driver.find("streamResolutionSelector") as TextView).text.toString())
        startRecording()
        val started = driver.serviceIntents.single()
        assertEquals(StreamService.ServiceAction.START_CAPTURE.name, started.action)
        assertEquals(StreamService.ScreenCaptureType.RECORDING, started.getSerializableExtra("screen_capture_type"))
        assertEquals("720p", started.getStringExtra("record_resolution"))
        assertEquals(30, started.getIntExtra("record_frame_rate", 0))

        // the recording service's bubble is up; then it crashes, and the restart offer is shown
        driver.settle { driver.find("stream_control") != null }
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("encoder stopped"))
        driver.settle { driver.activity is StreamerRestartActivity }
        assertEquals("encoder stopped", driver.takeCrashes().single().message)
        assertTrue(driver.activity is StreamerRestartActivity)
        assertNotNull(driver.find(app.getString(R.string.restart_recorder_msg)))
        // the crashed service stopped itself; "restart" starts the recording service again with the recorder's
        // picks: its bubble is back
        assertTrue(shadowOf(driver.services.getValue(StreamService::class.java.name).get()).isStoppedBySelf)
        driver.run("tap button1")
        driver.settle { driver.find("stream_control") != null }
        val again = driver.serviceIntents.last()
        assertEquals(StreamService.ServiceAction.START_CAPTURE.name, again.action)
        assertEquals("720p", again.getStringExtra("record_resolution"))
    }

    @Test
    fun goingLivePublishesShowsTheStreamsChatAndTheEndScreenShowsItsStatsAndLeadsToASecondStream() {
        val stream = goLiveAndPublish()
        // publishing reached the RTMP stand-in and the app told the server: the stream is live
        assertEquals("live", stream["status"])
        assertTrue(StreamService.streamState is StreamState.StreamingState)
        // every 30 s while live the app tells the server the stream is still up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        driver.settle(5000) { stream["updates"] == 1 }
        assertEquals(1, stream["updates"])

        // a viewer's chat on the stream's channel pops up over the game (the viewer says it again while the
        // app's process-wide Pusher feed is still joining this test's server)
        var said = 0L
        driver.settle(10_000) {
            if (System.currentTimeMillis() - said > 1000) {
                said = System.currentTimeMillis()
                backend.pusher.publish(stream["channelId"] as String, "chat",
                    """{"eventType":"chat","platform":"youtube","id":"c1","timestamp":1,"payload":{"message":{"text":"gg wp"}},"user":{"name":"kai"}}""")
            }
            driver.find("kai: gg wp") != null
        }
        assertNotNull(driver.find("kai: gg wp"))
        // a second chat 2 s later, the overlay still closed
        driver.run("wait 2000")
        backend.pusher.publish(stream["channelId"] as String, "chat",
            """{"eventType":"chat","platform":"youtube","id":"c2","timestamp":2,"payload":{"message":{"text":"gl hf"}},"user":{"name":"kai"}}""")
        driver.settle(5000) { driver.find("kai: gl hf") != null }
        // the bubble opens the overlay, whose chat panel lists both; a second tap closes the overlay
        tapBubble()
        driver.settle { driver.find("tvChatText", 1) != null }
        assertEquals(setOf("gg wp", "gl hf"), (0..1).map { (driver.find("tvChatText", it) as TextView?)?.text.toString() }.toSet())
        tapBubble()

        // ending it from the notification: the server is told, and Home's Streaming tab shows the end screen
        tapNotification("Tap here to stop streaming")
        driver.tap("button1")
        driver.settle(8000) { driver.activity is HomeActivity && stream["status"] == "ended" && stream["publishDoneAt"] != null }
        assertEquals("ended", stream["status"])
        assertNotNull(stream["publishDoneAt"])
        tapTheStreamingTab()
        driver.settle(8000) { driver.find("view_count")?.let { (it as ViewGroup).childCount } == 4 }
        assertEquals("1", (driver.find("min_text_second") as TextView).text.toString())
        assertEquals(4, (driver.find("view_count") as ViewGroup).childCount)
        // back to the streaming home, and a second stream set up, started (drawing over other apps is on by now)
        // and published from its bubble (the notification's "go live" is for the process's first stream: the
        // state of the one that ended stays)
        driver.run("tap go_to_home")
        driver.settle { driver.find("btnSetupStream") != null }
        driver.pickKartRush()
        driver.run("tap create_bt")
        driver.settle { driver.find("streamQualitySelector") != null }
        driver.openThePreviewFromTheSettings()
        driver.run("tap tvStartStream")
        allowCapture()
        driver.settle(10_000) { driver.find("play_button") != null }
        tapBubble()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        @Suppress("UNCHECKED_CAST")
        val streams = backend.store.users.values.single { it["streams"] != null }["streams"] as List<Map<String, Any>>
        driver.settle(5000) { streams.size == 2 && streams[1]["status"] == "live" }
        assertEquals("live", streams[1]["status"])
    }

    @Test
    fun theRecordingBubbleRecordsWithThePicksAndBooksItOnTheServer() {
        val user = openTheRecorder()
        // the streamer picks the bitrate and the frame rate
        assertTrue(driver.tap("rlbitrateSettings"))
        driver.settle { driver.find("4 Mpbs") != null }
        driver.run("tap 4 Mpbs")
        assertEquals("4 Mpbs", (driver.find("streamBitrateSelector") as TextView).text.toString())
        assertTrue(driver.tap("rlFrameRateSettings"))
        driver.settle { driver.find("60 FPS") != null }
        driver.run("tap 60 FPS")
        assertEquals("60 FPS", (driver.find("streamFrameRateSelector") as TextView).text.toString())
        startRecording()

        // the bubble's button starts the recording, which the server books
        assertTrue(driver.tap("stream_control"))
        driver.settle(5000) { user["recordings"] != null }
        assertTrue(StreamService.recordingActive)
        @Suppress("UNCHECKED_CAST")
        val recording = (user["recordings"] as List<Map<String, Any>>).single()
        assertEquals(60.0, (recording["video"] as Map<*, *>)["frameRate"])
        assertEquals(4.0, (recording["video"] as Map<*, *>)["bitrate"])
    }

    @Test
    fun theRecordersStopButtonEndsTheRecordingOnTheServer() {
        val user = openTheRecorder()
        startRecording()
        assertTrue(driver.tap("stream_control"))
        driver.settle(5000) { user["recordings"] != null }
        // a tap on the recording bubble opens its controls; their mic mutes the recording's microphone, the bubble's
        // dot turning grey, and a second tap turns it on again, red
        val service = driver.services[StreamService::class.java.name]!!.get() as StreamService
        // the bubble is small, with room for its dot and its control
        assertTrue(driver.find("live")!!.rootView.width < app.resources.displayMetrics.widthPixels / 4)
        assertTrue(listOf("mic_status", "stream_control").all { driver.find(it)!!.height > 0 })
        fun dot() = shadowOf((driver.find("mic_status") as android.widget.ImageView).drawable).createdFromResId
        driver.run("tap live", "tap mic_icon")
        assertTrue(service.streamManager.audioSource.muted)
        assertEquals(R.drawable.grey_round_indicator_icon_8dp, dot())
        driver.run("tap mic_icon")
        assertTrue(!service.streamManager.audioSource.muted)
        assertEquals(R.drawable.red_round_indicator_icon_8dp, dot())
        // their stop button asks, and yes ends the recording on the server
        driver.run("tap stop_icon")
        driver.settle { driver.find(app.getString(R.string.stop_recording_confirmation_dialog_title)) != null }
        driver.run("tap button1")
        @Suppress("UNCHECKED_CAST")
        val recording = (user["recordings"] as List<Map<String, Any>>).single()
        driver.settle(5000) { recording["endTime"] != null }
        assertNotNull(recording["endTime"])
        assertTrue(!StreamService.recordingActive)
        assertTrue(driver.find("recorder_ui") == null)
    }

    @Test
    fun aStoppedRecordingIsListedInTheStreamersRecordings() {
        openTheRecorder()
        startRecording()
        assertTrue(driver.tap("stream_control"))
        driver.settle(5000) { StreamService.recordingActive }
        driver.run("tap live", "tap stop_icon")
        driver.settle { driver.find(app.getString(R.string.stop_recording_confirmation_dialog_title)) != null }
        driver.run("tap button1")
        driver.settle(5000) { !StreamService.recordingActive }
        // the app has no window left (only its services run); its launcher icon brings it back
        assertEquals("no window is shown", driver.command("shot " + java.io.File(app.cacheDir, "shot.png")))
        driver.run("launcher")
        // back in the app, the streaming home's My videos and its profile's Goto recordings list the new recording
        tapTheStreamingTab()
        driver.settle { driver.find("btnSetupStream") != null }
        driver.run("tap My videos")
        driver.settle { driver.find("tvName") != null }
        assertTrue((driver.find("tvName") as TextView).text.matches(Regex("Acme-Screen-record-[0-9a-f]+\\.mp4")))
        driver.run("back")
        driver.settle { driver.find("btnSetupStream") != null }
        driver.run("tap ivProfile")
        driver.settle { driver.find("btnGotoRecordings") != null }
        driver.run("tap btnGotoRecordings")
        driver.settle { driver.find("tvName") != null }
        assertTrue((driver.find("tvName") as TextView).text.matches(Regex("Acme-Screen-record-[0-9a-f]+\\.mp4")))
        assertEquals(1, (driver.find("rvRecordingList") as androidx.recyclerview.widget.RecyclerView).adapter!!.itemCount)
    }

    @Test
    fun aTappedRecordingOpensInAViewerThatMayReadIt() {
        val video = java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Turnip/Acme-Screen-record-1.mp4")
        video.parentFile!!.mkdirs()
        video.writeText("mp4")
        openStreamingTab()
        driver.run("tap My videos")
        driver.settle { driver.find("tvName") != null }
        driver.run("tap tvName")
        // another app gets the video as a content URI (a file URI leaving the app throws on Android 7 and later)
        @Suppress("DEPRECATION")
        val view = driver.outside.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("content", view.data!!.scheme)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("mp4", app.contentResolver.openInputStream(view.data!!)!!.reader().readText())
    }

    @Test
    fun whileLiveTheBubbleOpensTheOverlayWhoseChatReplyReachesTheStream() {
        val stream = goLiveAndPublish()
        // a tap on the bubble while live opens the overlay with its chat panel; the streamer replies there
        tapBubble()
        driver.run("type chat_text thanks kai", "tap submit_btn")
        driver.settle(5000) { (stream["comments"] as List<*>).isNotEmpty() }
        assertEquals("thanks kai", ((stream["comments"] as List<*>).single() as Map<*, *>)["comment"])
    }

    @Test
    fun aStreamGoneLiveFromTheBubbleShowsTheTimeSinceThenInItsOverlay() {
        val (_, user) = goLive()
        @Suppress("UNCHECKED_CAST")
        val stream = (user["streams"] as List<Map<String, Any>>).single()
        // the bubble's go-live publishes the stream; once live, the bubble opens the overlay with its clock
        tapBubble()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        driver.settle(5000) { stream["status"] == "live" }
        tapBubble()
        driver.settle { driver.find("streamTime") != null }
        val clock = (driver.find("streamTime") as TextView).text.toString()
        assertTrue(clock, clock.matches(Regex("00:[0-5][0-9]")))
    }

    @Test
    fun endingTheStreamWithTheOverlayOpenTakesItsChatPanelOffTheScreen() {
        val stream = goLiveAndPublish()
        tapBubble()
        driver.settle { driver.find("chat_text") != null }
        tapNotification("Tap here to stop streaming")
        driver.tap("button1")
        driver.settle(8000) { driver.activity is HomeActivity && stream["status"] == "ended" }
        assertTrue(driver.screen(), driver.find("chat_text") == null)
    }

    @Test
    fun whileLiveTheLandscapeOverlayShowsStatsSubscribersAndDonationsAndTogglesMicAndCamera() {
        val stream = goLiveAndPublish()
        val service = driver.services[StreamService::class.java.name]!!.get() as StreamService
        // the game turns the phone sideways; a tap on the bubble opens the landscape overlay with its footer
        driver.run("turn land")
        tapBubble()
        driver.settle { driver.find("total_viewer_count") != null }
        // the stream's channel sends its viewer stats (said again while the Pusher feed joins): the footer counts them
        val channel = stream["channelId"] as String
        var said = 0L
        driver.settle(10_000) {
            if (System.currentTimeMillis() - said > 1000) {
                said = System.currentTimeMillis()
                backend.pusher.publish(channel, "stats", """{"eventType":"stats","payload":{"totalViewers":42,"currentViewers":7}}""")
            }
            (driver.find("total_viewer_count") as TextView).text.toString() == "42"
        }
        assertEquals("42", (driver.find("total_viewer_count") as TextView).text.toString())
        // a new subscriber shows in the subscribers tab
        backend.pusher.publish(channel, "subscription", """{"eventType":"subscription","platform":"youtube","user":{"name":"mira"}}""")
        driver.settle { service.overlayController!!.subscriberViewModel.items.isNotEmpty() }
        assertTrue(driver.tap("subscribers"))
        driver.settle { driver.find("mira") != null }
        assertNotNull(driver.find("mira"))
        // a donation is announced, listed in the donations tab and drawn onto the stream
        backend.pusher.publish(channel, "donation", """{"eventType":"donation","platform":"turnip","user":{"name":"kai"},"payload":{"donation":{"amountText":"Rs 50"}}}""")
        driver.settle { ShadowToast.getTextOfLatestToast() == "kai sent Rs 50" }
        assertEquals("kai sent Rs 50", ShadowToast.getTextOfLatestToast())
        assertTrue(service.streamManager.donationEndPending)
        assertTrue(driver.tap("donations"))
        driver.settle { driver.find("kai") != null }
        assertNotNull(driver.find("kai"))
        // the footer's mic button mutes the stream's microphone, and a second tap turns it on again
        assertTrue(driver.tap("mic_icon"))
        driver.settle { service.streamManager.muted }
        assertTrue(service.streamManager.audioSource.muted)
        assertTrue(driver.tap("mic_icon"))
        driver.settle { !service.streamManager.muted }
        assertTrue(!service.streamManager.audioSource.muted)
        // the camera button puts the camera bubble on the stream (no camera was chosen at setup): the bubble
        // shows the camera card instead of the logo, and a second tap takes it off again
        val bubble = service.overlayController!!
        assertEquals(android.view.View.VISIBLE, bubble.logoImage!!.visibility)
        assertTrue(driver.tap("camera_icon"))
        driver.settle { bubble.bubbleCard!!.visibility == android.view.View.VISIBLE }
        assertEquals(android.view.View.GONE, bubble.logoImage!!.visibility)
        assertTrue(!service.streamManager.liteReady)
        assertTrue(driver.tap("camera_icon"))
        driver.settle { bubble.logoImage!!.visibility == android.view.View.VISIBLE }
        assertEquals(android.view.View.GONE, bubble.bubbleCard!!.visibility)
        assertTrue(service.streamManager.liteReady)
        // the footer's bitrate button opens the bitrate slider (the panel stays open)
        assertTrue(driver.tap("bitrate_icon"))
        driver.settle { driver.find("bitrate_slider") != null }
        assertNotNull(driver.screen(), driver.find("bitrate_slider"))
        // slid to its bottom and back to its top, the slider gives the stream's maximum bitrate; the viewer count stays
        val max = (driver.find("maxBitrate") as TextView).text.toString().removeSuffix(" Mbps").toFloat()
        driver.run("slide bitrateSeekbar 0", "slide bitrateSeekbar 100", "wait 500")
        assertEquals("42", (driver.find("total_viewer_count") as TextView).text.toString())
        assertEquals(String.format("%.2f Mbps", max), (driver.find("selectedBitrate") as TextView).text.toString())
    }

    @Test
    fun whileLiveADonationWithoutAnAmountIsAnnouncedWithNoNullInItsToast() {
        val stream = goLiveAndPublish()
        val service = driver.services[StreamService::class.java.name]!!.get() as StreamService
        // the stream's channel sends its viewer stats until the Pusher feed has joined
        val channel = stream["channelId"] as String
        var said = 0L
        driver.settle(10_000) {
            if (System.currentTimeMillis() - said > 1000) {
                said = System.currentTimeMillis()
                backend.pusher.publish(channel, "stats", """{"eventType":"stats","payload":{"totalViewers":42,"currentViewers":7}}""")
            }
            service.overlayController!!.overlayViewModel.bitrateValue == 42
        }
        // a donation whose payload gives no amount text
        backend.pusher.publish(channel, "donation", """{"eventType":"donation","platform":"turnip","user":{"name":"kai"},"payload":{"donation":{}}}""")
        driver.settle { ShadowToast.getTextOfLatestToast()?.startsWith("kai sent") == true }
        assertEquals("kai sent ", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun whileLiveTheStreamingTabsContinueLeavesTheAppAndYesToEndStreamShowsTheEndScreen() {
        val stream = goLiveAndPublish()
        // back in the app, the Streaming tab shows that she is live; Continue leaves the app for the game (ActionClickListener 18)
        driver.launchLauncher()
        tapTheStreamingTab()
        driver.settle(10_000) { driver.find("btnEndStream") != null }
        assertTrue(driver.screen(), listOf("#tvTitle \"You are live\"", "#btnContinue \"Continue\"", "#btnEndStream \"End stream\"").all { it in driver.screen() })
        driver.takeOpened()
        assertTrue(driver.tap("Continue"))
        driver.settle { driver.activity == null }
        assertTrue(driver.screen(), driver.activity == null)
        // the game she streams is opened
        assertEquals("org.example.kartrush", driver.takeOpened().single().component?.packageName)
        // back again, its end button asks, and yes ends it: Home starts anew, whose Streaming tab shows the end screen
        driver.run("launcher")
        tapTheStreamingTab()
        driver.settle(10_000) { driver.find("btnEndStream") != null }
        assertTrue(driver.tap("btnEndStream"))
        driver.settle { driver.find("Yes") != null }
        driver.run("tap Yes")
        driver.settle(8000) { stream["status"] == "ended" && stream["publishDoneAt"] != null }
        assertEquals("ended", stream["status"])
        assertNotNull(stream["publishDoneAt"])
        tapTheStreamingTab()
        driver.settle(8000) { driver.find("go_to_home") != null }
        assertTrue(driver.screen(), driver.find("go_to_home") != null && driver.find("You are live") == null)
    }

    @Test
    fun beforeGoingLiveTheBubbleDroppedOnTheShieldCancelsTheStream() {
        val (_, user) = goLive()
        @Suppress("UNCHECKED_CAST")
        val stream = (user["streams"] as List<Map<String, Any>>).single()
        // the streamer drags the bubble down onto the dismiss target and confirms
        dragOntoTheDismissTarget(driver.find("turnip_logo")!!.rootView)
        driver.settle { driver.find(app.getString(R.string.cancel_streaming)) != null }
        assertTrue(driver.tap("button1"))
        driver.settle(8000) { stream["status"] == "cancelled" }
        assertEquals("cancelled", stream["status"])
        assertTrue(driver.find("turnip_logo") == null)
    }

    @Test
    fun theRecordingBubbleDroppedOnTheShieldBeforeRecordingClosesTheRecorder() {
        val user = openTheRecorder()
        startRecording()
        // dragged onto the dismiss target and confirmed, the recorder closes without recording
        dragOntoTheDismissTarget(driver.find("stream_control")!!.rootView)
        driver.settle { driver.find(app.getString(R.string.cancel_recording)) != null }
        assertTrue(driver.tap("button1"))
        driver.settle { driver.find("stream_control") == null }
        assertTrue(driver.find("stream_control") == null)
        assertTrue(!StreamService.recordingActive)
        assertTrue(user["recordings"] == null)
    }

}
