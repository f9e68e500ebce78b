/*
 * Packs a target object and an integer selector into one Runnable, so many unrelated deferred jobs
 * can share a single class; run() casts b to the type that the selector expects and then does that
 * job. The selector must match the object's type, because each branch casts b without a check and
 * a mismatch throws ClassCastException. The jobs include back-press handling for h_2, collapsing a
 * toolbar's expanded item, setting up a performance-event transport, refreshing fragment views,
 * handling a pending deep link, updating a stream overlay with analytics events, and registering a
 * broadcast receiver. Any selector not listed goes to the TimeOutObject branch.
 */
package androidx.activity

import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import api.Dispatcher
import app.dispatch.ActionRunnable
import appstate.AppStateMonitor
import broadcast.BroadcastManager
import collections.CollectionUtils
import com.appsflyer.internal.AFa1cSDK
import com.appsflyer.internal.AFc1iSDK
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.util.i_2
import com.google.firebase.perf.util.l_2
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.ui.room.images.RoomAllImageListFragment
import deeplink.DeepLinkHolder
import gg.veldafen.android.R
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.in_app_notification.ui.InAppFloatingNotificationFragment
import gg.veldafen.streamer.service.StreamService
import image.chat.ImageChatAdapter
import app.dispatch3.ListHolder
import overlay.OverlayState
import perfbuild.BuildFlags
import perfconfig.ConfigResolver
import perfconfig.LogSourceNameFlag
import perfproto.AndroidApplicationInfo
import perfproto.ApplicationInfo
import perfproto.TraceMetric
import perftransport.EventTransport
import perftransport.ToggleController
import perftransport.ToggleView
import receiver.ActivityCallbackReceiver
import rooms.dialog.HelperUtil
import ui.ReportSuccessFragment
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.TimeUnit
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUITextureView
import ly.img.android.pesdk.ui.panels.StickerToolPanel
import ly.img.android.pesdk.utils.TimeOutObject

// Runs one of several deferred actions on [b], chosen by [a].
class g_2(@JvmField val b: Any, @JvmField val a: Int) : Runnable {
    override fun run() {
        // Example: h_2 builds g_2(this, 0) as its dispatcher fallback, so selector 0 calls h_2.a,
        // which runs the plain Dialog back-press behaviour.
        when (a) {
            0 -> h_2.a(b as h_2)
            1 -> {
                val expandedMenuPresenter = (b as Toolbar).T
                // The safe calls make this branch do nothing when the presenter or its item is
                // null.
                val expandedItem = expandedMenuPresenter?.b
                expandedItem?.collapseActionView()
            }
            2 -> {
                b as ListHolder
                Collections.emptyList<Any>()
                throw NullPointerException()
            }
            3 -> AFa1cSDK.d(b as AFa1cSDK)
            4 -> AFc1iSDK.b(b as AFc1iSDK)
            5 -> ApiClient.runPending(b as ApiClient)
            6 -> (b as Dispatcher.Task).execute()
            8 -> {
                val trace = b as AppStartTrace
                // Because w is set on the first pass, this block runs once per trace, and later
                // runs of the same selector do nothing.
                if (trace.w == null) {
                    trace.w = l_2()
                    val b_ = TraceMetric.newBuilder()
                    b_.setName("_experiment_preDrawFoQ")
                    b_.setClientStartTimeUs(trace.d().a)
                    val startTime = trace.d()
                    val preDrawTime = trace.w
                    // The sub-trace duration is the new timestamp minus the start timestamp; for
                    // example, 1250 - 1000 gives 250.
                    b_.setDurationUs(preDrawTime.b - startTime.b)
                    val metric = b_.l()
                    val traceBuilder = trace.e
                    traceBuilder.addSubtrace(metric)
                    // The sub-trace is added to the trace's existing builder, and that builder is
                    // then handed back to the trace.
                    trace.f(traceBuilder)
                }
            }
            9 -> {
                // Sets up the transport, then hands over the events queued before it was ready.
                val manager = b as ToggleController
                val firebaseApp = manager.firebaseApp
                firebaseApp.ensureValid()
                val context = firebaseApp.applicationContext
                manager.context = context
                manager.packageName = context.packageName
                // All fields of the manager are filled in here before the transport is built,
                // because the steps below read them back from the manager.
                manager.configResolver = ConfigResolver.getInstance()
                manager.rateLimiter = ToggleView(manager.context, i_2(100L, 1L, TimeUnit.MINUTES))
                manager.appStateMonitor = AppStateMonitor.getInstance()
                val transportFactoryProvider = manager.transportFactoryProvider
                val configResolver = manager.configResolver
                // Creates the flag singleton lazily under the class lock, so concurrent first runs
                // share one instance.
                val logSourceFlag = synchronized(LogSourceNameFlag::class.java) {
                    if (LogSourceNameFlag.instance == null) {
                        LogSourceNameFlag.instance = LogSourceNameFlag()
                    }
                    LogSourceNameFlag.instance
                }
                val logSource: String
                // The log source is picked in this order: a forced default; then a name mapped
                // from the remote value, which is cached for later; then a previously cached name;
                // and finally "FIREPERF".
                if (BuildFlags.enforceDefaultLogSource) {
                    logSource = "FIREPERF"
                } else {
                    val longValue: Long = configResolver.remoteConfigManager
                        .getRemoteConfigValueOrDefault("fpr_log_source", -1L)
                    val logSourceNames = LogSourceNameFlag.logSourceNames
                    if (logSourceNames.containsKey(longValue)) {
                        val name = logSourceNames[longValue]
                        if (name != null) {
                            configResolver.cache.setValue("com.google.firebase.perf.LogSourceName", name)
                            logSource = name
                        } else {
                            val cached = configResolver.getCachedValue(logSourceFlag)
                            logSource = if (cached.b()) cached.a() else "FIREPERF"
                        }
                    } else {
                        val cached = configResolver.getCachedValue(logSourceFlag)
                        logSource = if (cached.b()) cached.a() else "FIREPERF"
                    }
                }
                manager.transport = EventTransport(transportFactoryProvider, logSource)
                // A WeakReference is passed, so this registration does not keep the singleton
                // alive by itself.
                manager.appStateMonitor.registerForAppState(WeakReference(ToggleController.instance))
                val appInfoBuilder = ApplicationInfo.newBuilder()
                manager.applicationInfoBuilder = appInfoBuilder
                val app = manager.firebaseApp
                app.ensureValid()
                val applicationId = app.options.applicationId
                appInfoBuilder.n()
                ApplicationInfo.setGoogleAppId(appInfoBuilder.b, applicationId)
                val androidAppInfoBuilder = AndroidApplicationInfo.newBuilder()
                androidAppInfoBuilder.n()
                AndroidApplicationInfo.setPackageName(
                    androidAppInfoBuilder.b as AndroidApplicationInfo,
                    manager.packageName
                )
                androidAppInfoBuilder.n()
                AndroidApplicationInfo.setSdkVersion(androidAppInfoBuilder.b as AndroidApplicationInfo)
                val appContext = manager.context
                val versionName: String = try {
                    // The version name falls back to an empty string when the package lookup fails
                    // or returns no version name.
                    appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName ?: ""
                } catch (e: PackageManager.NameNotFoundException) {
                    ""
                }
                androidAppInfoBuilder.n()
                AndroidApplicationInfo.setVersionName(
                    androidAppInfoBuilder.b as AndroidApplicationInfo,
                    versionName
                )
                appInfoBuilder.n()
                ApplicationInfo.setAndroidAppInfo(
                    appInfoBuilder.b,
                    androidAppInfoBuilder.l() as AndroidApplicationInfo
                )
                // The flag is set before the queued events are drained.
                manager.isInitialized.set(true)
                // Drains the queue until it is empty, handing each event to the executor as
                // selector 7. A null poll, when the queue empties between the check and the poll,
                // is skipped and the loop checks again.
                while (true) {
                    val pendingEvents = manager.pendingEvents
                    if (pendingEvents.isEmpty()) {
                        return
                    }
                    val event = pendingEvents.poll()
                    if (event != null) {
                        manager.executor.execute(ActionRunnable(7, manager, event))
                    }
                }
            }

            10 -> {
                val fragment = b as RoomDetailsContainerFragment
                // Re-binds the room data and the registration view from the fragment's current
                // state.
                fragment.bindRoomInfo(fragment.roomInfo)
                fragment.updateRegistrationView()
                // Child fragments are refreshed only once the pager adapter exists, and only those
                // already resumed get onResume called again.
                if (fragment.pagerAdapter != null) {
                    for (roomInfoFragment in fragment.roomDetailsFragments) {
                        if (roomInfoFragment.isResumed) {
                            roomInfoFragment.onResume()
                        }
                    }
                }
            }
            11 -> {
                val fragment = b as RoomAllImageListFragment
                // The image list is copied, so the adapter holds its own list rather than the
                // fragment's.
                val filteredImages = CollectionUtils.toList(fragment.imageList)
                val currentAdapter = fragment.adapter
                // On the first run this creates the adapter, sets the fragment as its listener and
                // attaches it to the RecyclerView. Later runs only replace the items in the
                // existing adapter.
                if (currentAdapter == null) {
                    val adapter = ImageChatAdapter()
                    fragment.adapter = adapter
                    adapter.listener = fragment
                    adapter.images.clear()
                    adapter.images.addAll(filteredImages)
                    (fragment.findCachedViewById(R.id.imageListRV) as RecyclerView).adapter =
                        fragment.adapter
                    fragment.adapter?.notifyDataSetChanged()
                } else {
                    currentAdapter.images.clear()
                    currentAdapter.images.addAll(filteredImages)
                    fragment.adapter?.notifyDataSetChanged()
                }
            }
            12 -> {
                val fragment = b as ReportSuccessFragment
                // Swaps the loading indicator for the success subtitle, text and image.
                fragment.findCachedViewById(R.id.loading_view).visibility = View.GONE
                (fragment.findCachedViewById(R.id.report_success_subtitle_tv) as TextView).visibility =
                    View.VISIBLE
                (fragment.findCachedViewById(R.id.report_success_tv) as TextView).visibility =
                    View.VISIBLE
                (fragment.findCachedViewById(R.id.report_success_iv) as ImageView).visibility =
                    View.VISIBLE
            }
            13 -> {
                val activity = b as HomeActivity
                // Skips all work when the activity is finishing.
                if (!activity.isFinishing) {
                    val sheet = activity.supportFragmentManager.findFragmentByTag("ml.j0")
                    // A pending deep link is handled only when no fragment with this tag is
                    // showing. Otherwise it stays pending for a later run.
                    if (sheet == null || !sheet.isVisible) {
                        val deeplink = DeepLinkHolder.pendingDeepLink
                        if (deeplink != null) {
                            activity.handleDeepLink(deeplink)
                            // Cleared after handling, so the same link is not handled twice.
                            DeepLinkHolder.pendingDeepLink = null
                        }
                    }
                }
            }
            14 -> {
                val fragment = b as InAppFloatingNotificationFragment
                val container =
                    fragment.findCachedViewById(R.id.floating_notification_container) as FrameLayout?
                container?.visibility = View.GONE
            }
            15 -> {
                val streamingService = b as StreamService
                val overlayController = streamingService.overlayController
                // Switches the overlay to its live look and sets the stream status to LIVE; this
                // is skipped when there is no overlay controller.
                if (overlayController != null) {
                    overlayController.offlineView?.visibility = View.GONE
                    overlayController.connectingView?.visibility = View.GONE
                    overlayController.statusView?.background =
                        overlayController.context.getDrawable(R.drawable.overlay_live_background)
                    overlayController.statusView?.visibility = View.VISIBLE
                    val overlayState = overlayController.overlayState
                    overlayState.streamStatus.i(OverlayState.StreamStatus.LIVE)
                }
                // The isStarting flag lets the stream-start events be sent only once while it
                // stays true. The connected events below are sent on every run.
                if (!streamingService.isStarting) {
                    AnalyticsApiImpl.trackProperty(
                        streamingService.applicationContext,
                        "Stream Start",
                        Property("initiatedFrom", "notification")
                    )
                    AnalyticsApiImpl.trackWithProperty(
                        streamingService.applicationContext,
                        "START_STREAM",
                        null
                    )
                    AnalyticsApiImpl.trackSafely(
                        streamingService.applicationContext,
                        "fb_mobile_initiated_checkout"
                    )
                    streamingService.isStarting = true
                }
                AnalyticsApiImpl.logScreen(streamingService.applicationContext, "Streaming", "Stream")
                AnalyticsApiImpl.track(streamingService, "Stream Connected")
                AnalyticsApiImpl.trackWithProperty(
                    streamingService,
                    "STREAM_CONNECTED",
                    null
                )
            }

            16 -> {
                val filledRoot = b as View
                filledRoot.findViewById<View>(R.id.coachmark_reconnect_stream).visibility =
                    View.GONE
            }
            17 -> {
                val receiver = b as ActivityCallbackReceiver
                receiver.initialize()
                // initialize() runs every time, but the receiver is registered at most once while
                // isReceiverRegistered stays true.
                if (!receiver.isReceiverRegistered) {
                    val filter = IntentFilter()
                    filter.addAction(".callbackToActivity.v0")
                    BroadcastManager.getInstance(receiver.context).registerReceiver(receiver, filter)
                    receiver.isReceiverRegistered = true
                }
            }
            18 -> HelperUtil.invokeCallback(b as () -> Unit)
            19 -> HelperUtil.runScheduled(b as HelperUtil)
            20 -> ImgLyUITextureView.c(b as ImgLyUITextureView)
            21 -> StickerToolPanel.f(b as StickerToolPanel)
            else -> TimeOutObject.a(b as TimeOutObject)
        }
    }
}
