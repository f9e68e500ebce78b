/*
 * Connects the overlay's stream-action callbacks to the owning StreamService and its
 * streamManager. Most callbacks only forward to a field or method there. The two notification
 * callbacks each build an ongoing foreground notification that points back at the service with an
 * action name, and then start or stop recording. The stop dialog is built once and kept on the
 * service, and the donation queue and its pending flag live on streamManager. stopStream,
 * getQuality and onRetry read service.startIntent, so they depend on that intent being stored
 * first.
 */
package app.stream.service

import android.app.AlertDialog
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.media.MediaCodec
import android.os.Build
import android.os.Bundle
import android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
import android.view.WindowManager.LayoutParams.TYPE_PHONE
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import app.analytics3.Analytics
import app.analytics3.Property
import recording.ConnectionState
import app.dispatch.ActionRunnable
import app.donation.DonationEffect
import overlay.OverlayController
import app.registry.ServiceRegistry
import app.render.RenderTask
import api.converter.CoroutineErrorContext
import video.resolution.Resolution.ResolutionPreset
import gg.veldafen.android.R
import gg.veldafen.streamer.service.StreamService
import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.ChatReplyOverlayModel
import kotlinx.coroutines.launch
import java.util.concurrent.LinkedBlockingQueue

class StreamServiceController(val service: StreamService) :
    OverlayController.StreamActions {
    override fun startStream() {
        // The dialog is built only on the first call and kept on the service, so later calls reuse
        // it. The positive button goes to StreamCloseDialogListener, and the null negative
        // listener only dismisses the dialog.
        if (service?.stopDialog == null) {
            service?.stopDialog = AlertDialog.Builder(service)
                .setTitle(service.getString(R.string.stop_recording_confirmation_dialog_title))
                .setMessage(service.getString(R.string.stop_recording_confirmation_dialog_desc))
                .setPositiveButton(android.R.string.yes, StreamCloseDialogListener(service))
                .setNegativeButton(android.R.string.no, null)
                .create()
        }

        // The window type is set on every call so that a dialog created from a service can draw
        // over other apps. API 26+ must use TYPE_APPLICATION_OVERLAY, and older releases use the
        // deprecated TYPE_PHONE.
        service?.stopDialog?.window?.setType(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                TYPE_PHONE
            }
        )

        // Comparing with false skips the branch when the dialog is already visible, which also
        // avoids a duplicate analytics event. A null dialog is skipped too.
        if (service?.stopDialog?.isShowing == false) {


            // If no Analytics service is registered, the safe call skips tracking. The property
            // stores the streaming state as the text "true" or "false".
            ServiceRegistry.getService(Analytics::class.java)?.trackProperty(
                service, "End Stream Dialog Shown",
                Property(
                    "Is Streaming: ", StreamService.streamState.isStreamingState().toString()
                )
            )

            service?.stopDialog?.show()
        }
    }

    override fun stopStream() {
        // The new builder replaces the one held on the service.
        val interactiveNotificationBuilder = NotificationCompat.Builder(service, service.channelId)
        service.notificationBuilder = interactiveNotificationBuilder

        interactiveNotificationBuilder.setSmallIcon(R.drawable.ic_turnip_small)
        interactiveNotificationBuilder.setContentText("Your recording is in progress")
        interactiveNotificationBuilder.setContentTitle("Screen Recording")
        interactiveNotificationBuilder.setPriority(Notification.PRIORITY_HIGH)

        val notificationIntent = Intent(service, StreamService::class.java)
        notificationIntent.action =
            StreamService.ServiceAction.NOTIFICATION_ACTION_FOR_RECORDING.name

        // Request code 0 is also used by resume. Because PendingIntent matching compares the
        // intent action, the two actions still get separate PendingIntents. FLAG_IMMUTABLE meets
        // the mutability-flag rule on API 31+.
        val notificationPendingIntent: PendingIntent = PendingIntent.getService(
            service,
            0,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        interactiveNotificationBuilder.setContentIntent(notificationPendingIntent)
        interactiveNotificationBuilder.setAutoCancel(false)
        // Ongoing and not auto-cancelled, so the user cannot swipe the notification away or clear
        // it by tapping.
        interactiveNotificationBuilder.setOngoing(true)


        val notification: Notification = interactiveNotificationBuilder.build()

        val notificationHelper = NotificationManagerCompat.from(service)

        // Foreground is entered before recording starts, so capture never begins in a background
        // service. The same notification is then also posted under sessionId.
        service.startForeground(service.notificationId, notification)
        notificationHelper.notify(service.sessionId, notification)
        service.startRecording(service.startIntent)
    }

    override fun onStart() {
        // The connection checker is prepared before the forced retry so that the retry runs from a
        // reset reconnect state.
        service.streamManager.connectChecker.prepareReconnect()
        service.streamManager.retryStream("Force Reconnect", null)

    }

    override fun onStop() {
        service.streamManager.liteReady = true
        // liteReady is set before the render task is queued and the streaming mode is applied, so
        // applyStreamingMode sees it as true.
        service.streamManager.glRenderer?.enqueue(3, RenderTask())
        service.streamManager.overlayListener?.stopRecording()
        service.streamManager.applyStreamingMode()
    }

    override fun onResume() {
        service.stopCapture()
    }

    override fun onPause() {

        // StoppedState also counts as streaming here, so the dialog is shown in that state as
        // well.
        if (StreamService.streamState.isStreamingState()) {
            service.showStopDialog()
        }

    }

    override fun pause() {
        // Only the audio source is unmuted. Compare onFinish, which clears both mute flags.
        service.streamManager.audioSource.muted = false
    }

    override fun resume() {
        val notificationBuilder = NotificationCompat.Builder(service, service.channelId)
        service.notificationBuilder = notificationBuilder

        notificationBuilder.setSmallIcon(R.drawable.ic_turnip_small)
        notificationBuilder.setContentTitle("Screen Recording")
        // This is built the same way as stopStream, but it uses the streaming action and ends by
        // stopping the recording rather than starting one.
        notificationBuilder.setContentText("Your Recording is being saved @ InternalStorage/DCIM/Acme/ folder. ")
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH)

        val notificationIntent = Intent(service, StreamService::class.java)
        notificationIntent.action =
            StreamService.ServiceAction.NOTIFICATION_ACTION_FOR_STREAMING.name

        val pendingNotificationIntent = PendingIntent.getService(
            service,
            0,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        notificationBuilder.setContentIntent(pendingNotificationIntent)

        notificationBuilder.setAutoCancel(false)
        notificationBuilder.setOngoing(true)

        val notification: Notification = notificationBuilder.build()

        val notificationHelper = NotificationManagerCompat.from(service)

        service.startForeground(service.notificationId, notification)
        notificationHelper.notify(
            service.sessionId,
            notification
        )
        // The foreground notification is posted before stopRecording, so the service stays in the
        // foreground while the recording is saved.
        service.stopRecording()

    }

    override fun stop() {
        service.streamManager.audioSource.muted = true


    }

    override fun onFinish() {
        service.streamManager.muted = false
        service.streamManager.audioSource.muted = false
    }

    override fun onCancel() {
        service.streamManager.muted = true
        service.streamManager.audioSource.muted = true
    }

    override fun onReset() {
        service.streamManager.setShieldMode(true)
    }

    override fun onMute() {
        service.streamManager.setShieldMode(false)
    }

    /**
     * Each call returns the service's own LiveData objects rather than copies, so observers see
     * updates from the service directly.
     */
    override fun getViewerData(): LiveData<Long> {
        return service.droppedFrames
    }

    override fun getStatusLiveData(): LiveData<Long?> {
        return service.bitrate
    }

    /**
     * Changes the encoder bitrate while it runs. For example, 2500000 is stored in bitRate and
     * also sent to the codec under PARAMETER_KEY_VIDEO_BITRATE. If the codec is not in its
     * executing state, setParameters throws IllegalStateException, which is swallowed, but bitRate
     * has already been updated. Nothing happens when the encoder is not running.
     */
    override fun onProgress(bitrate: Int) {
        service.streamManager.videoEncoder.run {
            if (running) {
                bitRate = bitrate
                val bundle = Bundle()
                bundle.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate)
                try {
                    codec.setParameters(bundle)
                } catch (e: IllegalStateException) {
                    // encoder need be running
                }
            }
        }
    }

    override fun onVolume(bitrate: Int) {
        service.streamManager.setOpacity(bitrate)
    }

    override fun onHide() = service.streamManager.overlayInit(service.cameraPreview)

    /**
     * Effects are dropped while shield mode is on. If no donation end is pending, the flag is set,
     * the mode is applied and the head of the queue is applied at once. For example, A arriving
     * alone is queued and then applied right away. B arriving while that is pending only waits in
     * the queue.
     */
    override fun onDonation(donationEffect: DonationEffect) {
        val streamManager = service.streamManager
        if (!streamManager.shieldMode) {
            val queue: LinkedBlockingQueue<DonationEffect> = streamManager.donationQueue
            queue.add(donationEffect)
            if (!streamManager.donationEndPending) {
                streamManager.donationEndPending = true
                streamManager.applyStreamingMode()
                // remove() throws on an empty queue, so the queue is checked first. It is normally
                // non-empty here because an effect was just added.
                if (!queue.isEmpty()) {
                    streamManager.applyDonationEffect(queue.remove())
                }
            }
        }
    }
    /**
     * Matches the "stream_quality" extra against each preset's quality string. A missing intent, a
     * missing extra or an unknown value all fall back to RESOLUTION_480P, so the result is never
     * null.
     */
    override fun getQuality(): ResolutionPreset? {
        val resolutionPreset: ResolutionPreset = service.startIntent?.getStringExtra("stream_quality")?.let { quality ->
            when (quality) {
                ResolutionPreset.RESOLUTION_QCIF.quality -> ResolutionPreset.RESOLUTION_QCIF
                ResolutionPreset.RESOLUTION_QVGA.quality -> ResolutionPreset.RESOLUTION_QVGA
                ResolutionPreset.RESOLUTION_360P.quality -> ResolutionPreset.RESOLUTION_360P
                ResolutionPreset.RESOLUTION_480P.quality -> ResolutionPreset.RESOLUTION_480P
                ResolutionPreset.RESOLUTION_720P.quality -> ResolutionPreset.RESOLUTION_720P
                ResolutionPreset.RESOLUTION_1080P.quality -> ResolutionPreset.RESOLUTION_1080P
                else -> ResolutionPreset.RESOLUTION_480P
            }
        } ?: ResolutionPreset.RESOLUTION_480P

        return resolutionPreset
    }
    override fun prepare() {
        service.streamManager.rtmpListener?.prepare()
    }

    override fun release() {
        service.streamManager.rtmpListener?.stop()
    }

    override fun isConnected(): Boolean {
        return service.streamManager.paused
    }

    override fun getStreamStatus(): ConnectionState {
        return service.streamManager.connectionState
    }

    override fun isLive(): Boolean {
        return service.streamManager.recordingEnabled

    }

    /**
     * The start intent is captured now, and the action runs on the service handler after 200 ms.
     */
    override fun onRetry() {
        val intent = service.startIntent
        service.handler.postDelayed(
            ActionRunnable(9, intent, service),
            200
        )
    }
    override fun onChatReply(chatReplyOverlayModel: ChatReplyOverlayModel) {
        // The send runs on the service scope, so this callback returns without waiting for the
        // reply to be sent.
        service.scope.launch(CoroutineErrorContext.exceptionContext) {
            sendReplyInChat(service, chatReplyOverlayModel)
        }
    }
    override fun isStreaming(): Boolean = StreamService.streamState.isStreamingState()
}
