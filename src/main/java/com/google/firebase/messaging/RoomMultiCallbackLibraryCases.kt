// Cases that R8 merged into RoomMultiCallback from libraries (their own copies are in the served jars), moved here
// verbatim from RoomMultiCallback. This file stays out of the build (README, "Left out").

import connector.AnalyticsBridge
import crashanalytics.AnalyticsDeps
import crashanalytics.AnalyticsListener
import datasource.RecordSnapshot
import deferred.DeferredTask
import deferred.TaskResult
import dispatch.EventMulticaster
import eventhandlers.EventHandler
import events.ConnectorEventLogger
import events.HandlerRegistry
import events.TimedEventLogger

import java.util.concurrent.TimeUnit
import logging.Logger
import picker.PickerCallback
import player.ListenerGroup
import player.PlaybackSnapshot
import player.PlayerController
import player.PlayerSession
import rollouts.RolloutsComponent

import sessionevents.SessionEventDispatcher
import sorting.MediaUtil
import sorting.SearchSeeker
import sorting.StreamInfo

    ListenerGroup.Event<PlayerController.EventListener>,
    SearchSeeker.TimeConverter,
    EventMulticaster.Action<Any?>,
    DeferredTask.TaskResultListener<Any>,
    ValueConsumer<Any?>,

    SwipeRefreshLayout.OnRefreshListener,
    BottomNavigationView.b_2 {
    override fun toTarget(time: Long): Long {
        val info = b as StreamInfo
        // Multiplying before dividing keeps precision. For example, time 500,000 with sampleRate
        // 44,100 gives 22,050. The result is clamped to [0, sampleCount - 1].
        return MediaUtil.constrainValue(time * info.sampleRate / 1000000L, 0L, info.sampleCount - 1L)
    }


        viewModel.pusherEvents.publish(LiveEvent(event))
    }

    override fun onActivityResult(result: Any?) {
        val activity = b as ImagePickerActivity
        val activityResult = result as ActivityResult
        val resultCode = activityResult.resultCode
        // 0 is RESULT_CANCELED and -1 is RESULT_OK. Any other code leaves the activity open and
        // does nothing.
        if (resultCode == 0) {
            activity.a.b(activity)
            activity.setResult(0)
            activity.finish()
        } else if (resultCode == -1) {
            activity.a.c(activity, PickerCallback(activity))
        }
    }

    override fun onResult(result: TaskResult<Any>) {
        when (a) {
            6 -> {
                val deps = b as AnalyticsDeps
                val logger = Logger.DEFAULT
                logger.debug("AnalyticsConnector now available.")
                val bridge = result.get() as AnalyticsBridge
                val eventLogger = ConnectorEventLogger(bridge)
                val listener = AnalyticsListener()
                // A null handle means registration failed. The "clx" origin is tried first and
                // "crash" only as a fallback. Success on the fallback logs the update warning.
                var handle = bridge.register("clx", listener)
                if (handle == null) {
                    // Level 3 is Log.DEBUG, so this message is emitted only when debug logging is
                    // enabled for the tag.
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d(
                            "FirebaseCrashlytics",
                            "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                            null
                        )
                    }
                    handle = bridge.register("crash", listener)
                    if (handle != null) {
                        Log.w(
                            "FirebaseCrashlytics",
                            "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                            null
                        )
                    }
                }
                if (handle != null) {
                    logger.debug("Registered Firebase Analytics listener.")
                    val registry = HandlerRegistry()
                    val timedLogger = TimedEventLogger(eventLogger, TimeUnit.MILLISECONDS)
                    // Under deps' lock, pending handlers are copied and both fields on listener
                    // and deps are set. Code that also locks deps never sees the pair half set.
                    synchronized(deps) {
                        for (handler in deps.pendingHandlers as ArrayList<EventHandler>) {
                            registry.add(handler)
                        }
                        listener.eventReceiver = registry
                        listener.eventLogger = timedLogger
                        deps.eventReceiver = registry
                        deps.eventLogger = timedLogger
                    }
                } else {
                    logger.warn("Could not register Firebase Analytics listener; a listener is already registered.", null)
                }
            }
            else -> {
                (result.get() as RolloutsComponent).register()
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", "Registering RemoteConfig Rollouts subscriber", null)
                }
            }
        }

    override fun invoke(listener: PlayerController.EventListener) {
        val source = b
        when (a) {
            // a 2 passes b as a snapshot. Any other value reads state and tracks from b's session
            // holder.
            2 -> listener.onSnapshot(source as PlaybackSnapshot)
            else -> {
                val info = (source as PlayerSession.Holder).info
                listener.onPlaybackUpdated(info.state, info.tracks.info)
            }
        }
    }

    override fun perform(o: Any?) {
        val error = b as Exception
        (o as SessionEventDispatcher).onSessionError(error)
    }

