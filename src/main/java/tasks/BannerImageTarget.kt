/*
 * Runs one small deferred job, chosen by an integer type code, when this Runnable executes,
 * casting the two stored values to whatever that case needs. Several cases work on state held in
 * companion or static objects rather than on this object: the event queue's store and scheduled
 * flush, or the pending-events buffer and its retry count. Cases 4, 7, 8 and 9 first check
 * ExceptionReporter.isCrashing for the owning class and pass any Throwable to
 * ExceptionReporter.report instead of letting it escape. The caller must pair each type with the
 * matching argument types, or a cast fails with ClassCastException.
 */
package tasks

import android.app.job.JobParameters
import android.content.Context
import android.database.SQLException
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.SensorEvent
import android.os.Bundle
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.view.Surface
import android.view.View
import appevents.EventLogger
import appevents.EventLogging
import appevents.EventQueue
import appevents.FlushTrigger
import appevents.LoggedEvent
import appevents.TokenAppPair
import reflection.BillingClientWrapper
import app.chat2.ChatMessagesAdapter
import app.chat2.PendingUpdate
import collections.CollectionUtils
import com.appsflyer.internal.AFg1lSDK
import com.facebook.FacebookSdk
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.gms.tasks.TaskCompletionSource
import crashguard.ExceptionReporter
import decoding.DecoderStats
import eventbuffer.PendingEventsBuffer
import fonts.FontCallback
import hashing.HashUtils
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import app.dispatch3.ListHolder
import logging.LogUtil
import login.LoginHeartbeat
import logtags.LogTags
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity
import ly.img.android.pesdk.ui.activity.`CameraPreviewActivity$onImageReady$1`
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.utils.ThreadUtils
import player.PlayerCore
import app.parcel.PlayerInternal
import player.QueuedMessage
import reports.CrashReport
import results.SendResult
import sdkcore.LifecycleTracker
import sdkcore.SessionToken
import sending.TransportSender
import surfaces.SurfaceRenderView
import threading.PriorityTask
import threading.TaskCallbacks
import transport.RuntimeRegistry
import transport.TransportImplementation
import transport.TransportTarget
import transportapi.EventTransport
import transportapi.SendPriority
import treecache.ModelKeyCache

/**
 * Runs one of several small tasks, selected by [type], on the two values it was given.
 */
class BannerImageTarget(
    @JvmField val type: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) :
    Runnable {
    /**
     * Every branch casts first and second without checking them; a type outside 0 to 21 falls to
     * the else branch, which treats them as an AbstractToolPanel and a View.
     */
    override fun run() {
        when (type) {
            0 -> {
                (first as FontCallback).onTypeface(second as Typeface?)
            }
            1 -> {
                first as ListHolder
                ArrayList<Any>(0)
                throw NullPointerException()
            }
            2 -> {
                AFg1lSDK.a(first as AFg1lSDK, second as SensorEvent)
            }
            3 -> {
                val tracker = first as LifecycleTracker
                androidx.renderscript.a_2.f(second)
                tracker.stop()
            }
            4 -> {
                val accessTokenAppId = first as TokenAppPair
                val appEvent = second as LoggedEvent
                // When the event queue class is flagged as crashing, the event is dropped without
                // being stored.
                if (!ExceptionReporter.isCrashing(EventQueue::class.java)) {
                    try {
                        val eventStore = EventQueue.eventStore
                        // The store is shared with other threads, so the event is added while
                        // holding the store's monitor; when stateFor returns null for this token
                        // and app pair, the event is skipped.
                        synchronized(eventStore) {
                            eventStore.stateFor(accessTokenAppId)?.addEvent(appEvent)
                        }
                        // An immediate flush happens only when the flush mode is not EXPLICIT_ONLY
                        // and the count exceeds the threshold; otherwise a single flush is
                        // scheduled 15 seconds out, and the null check keeps a second one from
                        // being queued while one is pending.
                        if (EventLogger.Companion.flushMode() != EventLogging.FlushMode.EXPLICIT_ONLY &&
                            EventQueue.eventStore.eventCount() > EventQueue.flushThreshold
                        ) {
                            EventQueue.flush(FlushTrigger.EVENT_THRESHOLD)
                        } else if (EventQueue.scheduledFlush == null) {
                            EventQueue.scheduledFlush = EventQueue.executor.schedule(
                                EventQueue.flushRunnable,
                                15L,
                                TimeUnit.SECONDS
                            )
                        }
                    } catch (th: Throwable) {
                        ExceptionReporter.report(EventQueue::class.java, th)
                    }
                }
            }
            5 -> {
                val context = first as Context
                val logger = second as EventLogger
                val bundle = Bundle()
                // The two arrays are parallel: entry i of sdkClassNames maps to entry i of
                // sdkProperties and to bit i of the mask, so a new entry must go in at the same
                // index in both.
                val sdkClassNames = arrayOf(
                    "com.facebook.core.Core",
                    "com.facebook.login.Login",
                    "com.facebook.share.Share",
                    "com.facebook.places.Places",
                    "com.facebook.messenger.Messenger",
                    "com.facebook.applinks.AppLinks",
                    "com.facebook.marketing.Marketing",
                    "com.facebook.gamingservices.GamingServices",
                    "com.facebook.all.All",
                    "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService"
                )
                val sdkProperties = arrayOf(
                    "core_lib_included",
                    "login_lib_included",
                    "share_lib_included",
                    "places_lib_included",
                    "messenger_lib_included",
                    "applinks_lib_included",
                    "marketing_lib_included",
                    "gamingservices_lib_included",
                    "all_lib_included",
                    "billing_client_lib_included",
                    "billing_service_lib_included"
                )
                var sdkPropertyValuesInt = 0
                // For example, if only the first two classes load, bits 0 and 1 are set, giving a
                // mask of 3, and the bundle gets core_lib_included and login_lib_included set to
                // 1.
                for (index in sdkClassNames.indices) {
                    val className = sdkClassNames[index]
                    val property = sdkProperties[index]
                    try {
                        Class.forName(className)
                        bundle.putInt(property, 1)
                        sdkPropertyValuesInt = sdkPropertyValuesInt or (1 shl index)
                    } catch (ignored: ClassNotFoundException) {
                        // the module is not included
                    }
                }
                val sharedPreferences =
                    context.getSharedPreferences(
                        "com.facebook.sdk.appEventPreferences",
                        Context.MODE_PRIVATE
                    )
                // The event is logged only when the mask differs from the stored value, so it
                // fires on the first run with any class present and whenever the set of loadable
                // classes changes; with no class present the mask is 0, matching the default, and
                // nothing is logged.
                val previousValue = sharedPreferences.getInt("kitsBitmask", 0)
                if (previousValue != sdkPropertyValuesInt) {
                    sharedPreferences.edit().putInt("kitsBitmask", sdkPropertyValuesInt).apply()
                    logger.logEvent("fb_sdk_initialize", bundle)
                }
            }
            6 -> {
                val code = first as Int?
                val processedEvents = second as List<Any?>
                // A code in droppedCodes discards the batch; a code in retryCodes puts the events
                // back, up to five times, after which the whole pending list is cleared and the
                // counter reset to 0; any other code leaves the buffer untouched.
                if (!CollectionUtils.contains(PendingEventsBuffer.droppedCodes, code)) {
                    if (CollectionUtils.contains(PendingEventsBuffer.retryCodes, code)) {
                        if (PendingEventsBuffer.retryCount >= 5) {
                            PendingEventsBuffer.pendingEvents().clear()
                            PendingEventsBuffer.retryCount = 0
                        } else {
                            // Inserting at index 0 keeps the retried events ahead of any queued
                            // since.
                            PendingEventsBuffer.pendingEvents().addAll(0, processedEvents)
                            PendingEventsBuffer.retryCount++
                        }
                    }
                }
            }
            7 -> {
                val tree = first as String
                val cache = second as ModelKeyCache
                if (!ExceptionReporter.isCrashing(ModelKeyCache::class.java)) {
                    try {
                        val bytes = tree.toByteArray(kotlin.text.b_2.b)
                        // The MD5 hash of the tree is compared with the cache's lastHash, so a
                        // tree with an unchanged hash is not sent; a null hash always leads to a
                        // send, and the hash is passed to send together with the request.
                        val hash = HashUtils.hashBytes("MD5", bytes)
                        val token = SessionToken.Companion.current()
                        if (hash == null || hash != cache.lastHash) {
                            cache.send(
                                ModelKeyCache.Companion.buildRequest(tree, token, FacebookSdk.getApplicationId()),
                                hash
                            )
                        }
                    } catch (th: Throwable) {
                        ExceptionReporter.report(ModelKeyCache::class.java, th)
                    }
                }
            }
            8 -> {
                val billingClient = first as BillingClientWrapper
                val queryPurchaseHistoryRunnable = second as Runnable
                if (!ExceptionReporter.isCrashing(BillingClientWrapper::class.java)) {
                    try {
                        // The SKUs are copied into a new list, so the query works on a snapshot of
                        // purchaseSkus taken at this moment.
                        billingClient.querySkuDetails(
                            ArrayList(billingClient.purchaseSkus),
                            queryPurchaseHistoryRunnable
                        )
                    } catch (th: Throwable) {
                        ExceptionReporter.report(
                            BillingClientWrapper::class.java,
                            th
                        )
                    }
                }
            }
            9 -> {
                val heartbeat = first as LoginHeartbeat
                val bundle = second as Bundle
                if (!ExceptionReporter.isCrashing(LoginHeartbeat::class.java)) {
                    try {
                        // The bundle is logged under the fb_mobile_login_heartbeat event name
                        // through the heartbeat's logger.
                        heartbeat.logger.log(bundle, "fb_mobile_login_heartbeat")
                    } catch (th: Throwable) {
                        ExceptionReporter.report(LoginHeartbeat::class.java, th)
                    }
                }
            }
            // Passing false as needsReschedule tells JobScheduler the job is done and should not
            // be retried.
            10 -> {
                (first as JobInfoSchedulerService).jobFinished((second as JobParameters?), false)
            }
            11 -> {
                val message = second as QueuedMessage
                first as PlayerInternal
                try {
                    // The cast of first only checks its type; delivery goes through the static
                    // deliverMessage. A playback exception is logged and then rethrown wrapped in
                    // RuntimeException, so it still reaches whatever runs this task.
                    PlayerInternal.deliverMessage(message)
                } catch (e: ExoPlaybackException) {
                    LogUtil.error(
                        "ExoPlayerImplInternal",
                        "Unexpected error delivering message on external thread.",
                        e
                    )
                    throw RuntimeException(e)
                }
            }
            12 -> {
                val dispatcher = first as com.google.android.exoplayer2.audio.a_2.a_3
                val counters = second as DecoderStats
                dispatcher.b.E(counters)
            }
            13 -> {
                val view = first as SurfaceRenderView
                val newTexture = second as SurfaceTexture
                // The old texture and surface are kept and released only at the end, after the
                // player has been moved to the new surface, so the player is never left pointing
                // at a released surface.
                val oldTexture = view.surfaceTexture
                val oldSurface = view.surface
                view.surfaceTexture = newTexture
                val surface = Surface(newTexture)
                view.surface = surface
                val videoComponent = view.videoComponent
                // With a video component attached, its surface callbacks and video output are
                // cleared before the new surface is set on it.
                if (videoComponent != null) {
                    val player = videoComponent as PlayerCore
                    player.verifyThread()
                    player.removeSurfaceCallbacks()
                    player.verifyThread()
                    player.setVideoOutput(null)
                    player.setSurface(surface, false)
                    player.notifySurfaceSize(-1, -1)
                }
                oldTexture?.release()
                oldSurface?.release()
            }
            14 -> {
                val dispatcher = first as com.google.android.exoplayer2.video.a_2.a_3
                val counters = second as DecoderStats
                dispatcher.b.l(counters)
            }
            15 -> {
                val task = first as PriorityTask
                val action = second as Runnable
                // The thread priority and, when present, the StrictMode policy are applied to the
                // current thread before the action runs; nothing here restores the previous
                // settings afterwards.
                Process.setThreadPriority(task.threadPriority)
                val threadPolicy = task.threadPolicy
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy)
                }
                action.run()
            }
            16 -> {
                val action = first as Runnable
                val callback = second as TaskCallbacks.Callback
                try {
                    // Any Exception from the action goes to the callback, which is cast to
                    // ErrorCallback only when that happens; Errors and other throwables that are
                    // not Exceptions propagate.
                    action.run()
                } catch (e: Exception) {
                    (callback as TaskCallbacks.ErrorCallback).onError(e)
                }
            }
            17 -> {
                val sender = first as TransportSender
                val latch = second as CountDownLatch
                // An immediate upload at HIGHEST priority is requested only when the transport is
                // a TransportImplementation; any other transport only produces a warning when WARN
                // logging is enabled for the tag.
                try {
                    val transport: EventTransport<CrashReport> = sender.transport
                    val priority: SendPriority = SendPriority.HIGHEST
                    if (transport is TransportImplementation) {
                        val target: TransportTarget = transport.context.withPriority(priority)
                        RuntimeRegistry.getInstance().uploader.upload(target, 1)
                    } else {
                        val log = LogTags.tagFor("ForcedSender")
                        if (Log.isLoggable(log, Log.WARN)) {
                            Log.w(
                                log,
                                String.format(
                                    "Expected instance of `TransportImpl`, got `%s`.",
                                    transport
                                )
                            )
                        }
                    }
                } catch (e: SQLException) {
                }
                // The latch is counted down after the upload request, after the warning branch, or
                // after an SQLException, so a thread waiting on it is released in each of those
                // cases.
                latch.countDown()
            }
            // trySetResult leaves an already completed task as it is instead of throwing.
            18 -> {
                (first as TaskCompletionSource<SendResult?>).trySetResult(second as SendResult?)
            }
            19 -> {
                val adapter = first as ChatMessagesAdapter
                val request = second as PendingUpdate
                // The row is found by the update's messageId through indexOfPushKey, and only that
                // row is rebound.
                adapter.notifyItemChanged(
                    adapter.indexOfPushKey(
                        request.messageId,
                    ),
                )
            }
            // Cases 20, 21 and the else branch pass both values unchanged to static helpers.
            20 -> ImageSource.a(first as ImageSource, second as ThreadUtils.HotWaitThreadSync)
            21 -> `CameraPreviewActivity$onImageReady$1`.a(
                first as CameraPreviewActivity,
                second as EditorSDKResult.Builder
            )
            else -> AbstractToolPanel.c(first as AbstractToolPanel, second as View)
        }
    }
}
