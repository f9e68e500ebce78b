package gg.veldafen.streamer.service

import android.os.Looper
import gg.veldafen.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import overlay.OverlayController
import overlay.OverlayState

/** The stream service's frame-drop warning: the service's own rules, its LiveData and the dispatcher that shows the toast. */
@RunWith(RobolectricTestRunner::class)
class StreamServiceTest {
    // On a device the runtime always has a default crash handler, which the service keeps to put back.
    private val previousHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
    init { Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e } }

    // Started, so the service's lifecycle lets its LiveData observers run.
    private val controller = Robolectric.buildService(StreamService::class.java).create().startCommand(0, 1)
    private val service get() = controller.get()

    @After
    fun stop() {
        controller.destroy()
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
    }

    /** A service whose stream started [minutes] ago, with its overlay. */
    private fun liveFor(minutes: Long) = service.also {
        it.overlayController = OverlayController(it, it, OverlayState(), it.repository)
        it.overlayController!!.viewModel.startTime = System.currentTimeMillis() - minutes * 60_000
    }

    @Test
    fun dropsAreReportedOnlyAfterFiveMinutesLiveAndAboveTwentyFrames() {
        liveFor(2).onVideoFrameDrop(50)
        liveFor(6).onVideoFrameDrop(20)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0L, service.droppedFrames.value)

        liveFor(6).onVideoFrameDrop(21)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(21L, service.droppedFrames.value)
    }

    @Test
    fun theWarningShowsAtMostOnceInFiveMinutes() {
        val s = liveFor(6)
        // A service just created counts as warned 280 s ago, so the first warning waits.
        s.onVideoFrameDrop(30)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowToast.getTextOfLatestToast())

        s.lastRestartTime = System.currentTimeMillis() - 300_001
        s.onVideoFrameDrop(31)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(s.getString(R.string.frame_drop_warning), ShadowToast.getTextOfLatestToast())

        ShadowToast.reset()
        s.onVideoFrameDrop(32)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
