/*
 * Checks StreamManager under Robolectric: resolveStreamingMode switches between LITE and HEAVY as
 * shield mode turns on and off, with the GL renderer's thread started and cleared in step. A
 * second test has retryStream spend the stream's maxRetries until it refuses.
 */
package gg.veldafen.streamer

import flv.ConnectChecker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The stream manager's rules: when frames go through the GL thread, and how reconnects spend their budget. */
@RunWith(RobolectricTestRunner::class)
class StreamManagerTest {
    /**
     * Every callback is a no-op, so the tests observe only the manager's own state.
     */
    private val checker = object : ConnectChecker {
        override fun onConnectionStarted() {}
        override fun onConnectionSuccess() {}
        override fun onConnectionFailed(reason: String) {}
        override fun onBitrateUpdate(bitrate: Long, internalReconnect: Boolean?) {}
        override fun onDisconnect() {}
        override fun onVideoFrameDrop(frames: Long) {}
        override fun onForceReconnect() {}
    }
    private val manager = StreamManager(RuntimeEnvironment.getApplication(), checker)

    /**
     * The timeout fails the test if starting or stopping the GL thread hangs.
     */
    @Test(timeout = 30_000)
    fun shieldModeComposesOnTheGlThreadUntilItIsTurnedOff() {
        // No camera layer asked for: the capture can go straight to the encoder.
        manager.includeCamera = true
        assertEquals(StreamManager.STREAMING_MODE.LITE, manager.resolveStreamingMode())

        manager.setShieldMode(true)
        assertEquals(StreamManager.STREAMING_MODE.HEAVY, manager.resolveStreamingMode())
        assertNotNull(manager.glRenderer!!.thread)

        manager.setShieldMode(false)
        assertEquals(StreamManager.STREAMING_MODE.LITE, manager.resolveStreamingMode())
        // Turning shield mode off keeps the renderer but clears its thread.
        assertNull(manager.glRenderer!!.thread)
    }

    @Test
    fun eachRetrySpendsOneFromTheBudgetAndAnEmptyBudgetRefuses() {
        manager.includeCamera = true
        // The budget set to 2 loses one on this retry, leaving 1.
        assertTrue(manager.retryStream("Force Reconnect", 2))
        assertEquals(1, manager.publisher.stream.maxRetries)
        // Null arguments keep the budget and spend the last retry, leaving 0.
        assertTrue(manager.retryStream(null, null))
        // At 0 the retry is refused, and the next line shows the count does not drop below 0.
        assertFalse(manager.retryStream(null, null))
        assertEquals(0, manager.publisher.stream.maxRetries)
    }
}
