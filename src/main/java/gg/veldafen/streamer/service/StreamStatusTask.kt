package gg.veldafen.streamer.service

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.view.View
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import gg.veldafen.android.R
import overlay.OverlayState

/**
 * The bubble's stream-status updates StreamService posts to the main thread. R8 had merged them
 * into library lambda classes (androidx.activity g_2 kind 15 and b_2 kind 11, which stay out of the
 * build); the kinds are kept. 15: the RTMP connection is up, 11: the stream was released.
 */
class StreamStatusTask(private val service: StreamService, private val kind: Int) : Runnable {
    override fun run() {
        val overlayController = service.overlayController
        when (kind) {
            15 -> {
                if (overlayController != null) {
                    overlayController.offlineView?.visibility = View.GONE
                    overlayController.connectingView?.visibility = View.GONE
                    overlayController.liveView?.background =
                        overlayController.context.getDrawable(R.drawable.overlay_live_background)
                    overlayController.liveView?.visibility = View.VISIBLE
                    overlayController.viewModel.statusData.postValue(OverlayState.StreamStatus.LIVE)
                }
                // isStarting keeps the stream-start events to one send; the connect events below
                // go out on every run.
                if (!service.isStarting) {
                    AnalyticsApiImpl.trackProperty(
                        service.applicationContext,
                        "Stream Start",
                        Property("initiatedFrom", "notification")
                    )
                    AnalyticsApiImpl.trackWithProperty(service.applicationContext, "START_STREAM", null)
                    AnalyticsApiImpl.trackSafely(service.applicationContext, "fb_mobile_initiated_checkout")
                    service.isStarting = true
                }
                AnalyticsApiImpl.logScreen(service.applicationContext, "Streaming", "Stream")
                AnalyticsApiImpl.track(service, "Stream Connected")
                AnalyticsApiImpl.trackWithProperty(service, "STREAM_CONNECTED", null)
            }
            11 -> if (overlayController != null) {
                overlayController.liveView?.visibility = View.GONE
                overlayController.offlineView?.visibility = View.GONE
                overlayController.connectingView?.visibility = View.VISIBLE
                overlayController.viewModel.statusData.postValue(OverlayState.StreamStatus.OFFLINE)
                // With the overlay's do-not-disturb on, the stream's end lets notifications through
                // again (API 28 and later).
                if (overlayController.dndEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val nm = overlayController.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
                }
            }
        }
    }
}
