/*
 * Runs one of several UI or streaming actions chosen by an integer id, with the object acted on
 * and its input passed as untyped target and argument that each branch casts. The constructor only
 * stores the three values and all work happens in run(), so the caller decides which thread it
 * runs on. Id 9 is the heaviest path: it updates the shared StreamService state, prepares the
 * stream manager, sizes the muxer and starts a publisher thread, or stops the stream when setup
 * cannot go on.
 */
package app.dispatch

import android.content.Intent
import android.os.Bundle
import android.view.Surface
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.stream.service.StreamState
import com.dravaro.network.data.pusher.RoomPusherEvent
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamStartException
import gg.veldafen.streamer.service.StreamService
import overlay.DismissOverlayAction
import overlay.OverlayController
import com.pixplicity.easyprefs.library.Prefs
import app.streamer.core.ScreenProjection
import publisher.FlvPublishTask
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import tooltips.TooltipBuilder
import ui.error.ErrorDialogFragment
import ui.error.ErrorParam
import video.resolution.Resolution.ResolutionPreset

/**
 * actionId picks the branch. target and argument must match the types that branch casts to. Any id
 * not listed does nothing.
 */
class ActionRunnable : Runnable {
    val target: Any?
    val argument: Any?
    val actionId: Int

    constructor(
        actionId: Int,
        target: Any?,
        argument: Any?
    ) {
        this.actionId = actionId
        this.target = target
        this.argument = argument
    }

    override fun run() {
        // Ids 0 to 7 have empty bodies, as does any id not listed; only 8 through 11 do anything.
        when (actionId) {
            5 -> {}
            0 -> {}
            1 -> {}
            2 -> {}
            3 -> {}
            6 -> {}
            7 -> {}
            4 -> {}
            // Shows a pink notification on the room fragment with the toast text from the pusher
            // event payload; when the payload or its toast is missing, null is passed on as the
            // text.
            8 -> run {
                val fragment: RoomDetailsContainerFragment = (target as RoomDetailsContainerFragment)
                val event: RoomPusherEvent =
                    argument as RoomPusherEvent
                val toast: String? =
                    event.payload?.toast
                fragment.showNotification(R.color.turnipPink, toast)
            }
            9 -> {
                // A null intent skips the whole branch and leaves the stream state untouched, but
                // argument is cast to StreamService first, so a wrong argument type throws even
                // then.
                val intent = target as Intent?
                val streamService = argument as StreamService
                if (intent != null) {
                    val rtmpUrl: String? = if ("release" == "local") {
                        "rtmp://127.0.0.1/live/test"
                    } else {
                        intent.getStringExtra("rtmp_url")
                    }
                    // The projection is set up from the intent before the URL check, so this runs
                    // even when the URL is missing and the stream is then stopped.
                    streamService.initProjection(intent)
                    if (rtmpUrl != null) {
                        // An idle or missing state becomes the starting state; any other state is kept
                        val currentState = StreamService.streamState
                        StreamService.streamState =
                            (if (currentState != StreamState.IdleState.INSTANCE) currentState else null) ?: StreamState.ConnectingState.INSTANCE
                        val dimensions = streamService.streamDimensions()
                        val projection = streamService.projection
                        val cameraPreview = streamService.cameraPreview
                        val streamManager = streamService.streamManager
                        // The streaming flag is raised before prepare and read again after the
                        // publisher start; if it has been cleared by then, the service stops the
                        // stream.
                        streamManager.isStreaming = true
                        val isPortrait = streamManager.isPortrait
                        val first = dimensions.width
                        val second = dimensions.height
                        // In portrait the dimensions are kept as they are; otherwise width and
                        // height swap, so 1920x1080 outside portrait becomes 1080 wide and 1920
                        // high.
                        val width = if (isPortrait) first else second
                        val height = if (isPortrait) second else first
                        val streamDimensions = ScreenProjection.ProjectionDimensions(width, height, dimensions.density)
                        // Picks the first preset whose screenHeight equals the stream height,
                        // trying QVGA, 360P, 480P, then 720P; any height that matches none of them
                        // ends at 1080P.
                        var resolution = ResolutionPreset.RESOLUTION_QVGA
                        if (height != resolution.screenHeight) {
                            resolution = ResolutionPreset.RESOLUTION_360P
                            if (height != resolution.screenHeight) {
                                resolution = ResolutionPreset.RESOLUTION_480P
                                if (height != resolution.screenHeight) {
                                    resolution = ResolutionPreset.RESOLUTION_720P
                                    if (height != resolution.screenHeight) {
                                        resolution = ResolutionPreset.RESOLUTION_1080P
                                    }
                                }
                            }
                        }
                        // maxBitRate is truncated to Int before it is scaled by 1048576, so a
                        // value of 1.5 becomes 1 and yields 1048576.
                        if (streamManager.prepare(
                                streamDimensions,
                                projection,
                                cameraPreview,
                                resolution.maxBitRate.toInt() * 1048576,
                                30
                            )
                        ) {
                            val encoderSize = streamManager.encoderSize
                            val x = encoderSize.x
                            val y = encoderSize.y
                            val publisher = streamManager.publisher
                            val muxer = publisher.muxer
                            // The muxer is sized to the encoder's output rather than to the
                            // requested dimensions, and this is done before the publish thread
                            // starts.
                            muxer.streamInfo.setVideoSize(x, y)
                            val configuredMuxer = publisher.muxer
                            configuredMuxer.videoBufferSize = 10
                            configuredMuxer.audioBufferSize = 10
                            val publishTask = FlvPublishTask(muxer, rtmpUrl)
                            val publishThread = Thread(publishTask)
                            // The thread is stored on the muxer before start(), so the muxer holds
                            // the handle from the moment publishing begins.
                            muxer.publishThread = publishThread
                            publishThread.start()
                        } else {
                            // After a failed prepare no publisher is started, and the failure is
                            // reported only if an ErrorReporter is registered.
                            val errorReporter = ServiceRegistry.getService(ErrorReporter::class.java)
                            errorReporter?.report(StreamStartException())
                        }
                        if (!streamManager.isStreaming) {
                            streamService.stopStream()
                        }
                    } else {
                        // With no rtmp_url the stream is stopped without preparing anything or
                        // changing the state.
                        streamService.stopStream()
                    }
                }
            }
            10 -> {
                val overlayController = target as OverlayController
                val view = argument as View
                // The tooltip uses the same string resource that is then saved under tooltip_text
                // in the shared preferences.
                val tooltip = TooltipBuilder(
                    overlayController.context.getString(R.string.camera_bubble_tooltip_text)
                ).build(overlayController.context, overlayController.lifecycleOwner)
                overlayController.setWidgetVisible(true)

                val text =
                    overlayController.context.getString(R.string.camera_bubble_tooltip_text)
                val preferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                val editor = preferences.edit()
                editor.putString("tooltip_text", text)
                editor.apply()
                // The tooltip is shown above the given view, and the dismiss listener is attached
                // after showing and hands the controller to DismissOverlayAction.
                tooltip.showAlignTop(view)
                tooltip.setOnBalloonDismissListener(DismissOverlayAction(overlayController))
            }
            11 -> {
                val error = target as ErrorParam
                val activity = argument as FragmentActivity
                val errorDialog = ErrorDialogFragment()
                val bundle = Bundle()
                bundle.putString("title", error.title)
                bundle.putString("desc", error.desc)
                bundle.putString("actionText", error.actionText)
                val ctas = error.ctas
                // Only the first call to action is passed, as its toString(); a null or empty list
                // gives an empty string.
                bundle.putString("cta", if (ctas == null || ctas.isEmpty()) "" else ctas[0].toString())
                errorDialog.arguments = bundle
                val supportFragmentManager = activity.supportFragmentManager
                // The fragment is not yet added at this point, so its tag is null when it is
                // passed as the transaction tag.
                errorDialog.show(supportFragmentManager, errorDialog.tag)
            }
            else -> {}
        }
    }

    companion object {
        private val EMPTY_FLOAT_ARRAY = FloatArray(0)
    }
}
