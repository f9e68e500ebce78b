// Cases that R8 merged into TaskDispatcher from libraries (their own copies are in the served jars), moved here
// verbatim from TaskDispatcher. This file stays out of the build (README, "Left out").

import androidx.appcompat.widget.f2_2
import androidx.emoji2.text.l_2

import announcements.PeriodPreparer
import announcements.PreparedListener
import announcements.TrackGroups
import announcements.TrackHolder

import app.factory.ItemAdapter
import app.parcel.Format
import com.appsflyer.internal.AFa1cSDK
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.firebase.perf.metrics.AppStartTrace

import helpers.HelperUtil
import listeners.ChangeListener
import ly.img.android.pesdk.ui.activity.widgets.buttons.GalleryButton
import ly.img.android.pesdk.ui.panels.FilterPreviewView
import metadata.Metadata
import session.SessionLogger
import sorting.MimeTypes
import streaminfo.MetadataOverride
import tracing.TraceMetric

            /**
             * Id 0 passes target, as a Context, to CollegeViewModel.preload.
             */
            0 -> CollegeViewModel.preload(target as Context)
            1 -> (target as f2_2).a()
            2 -> (target as l_2.b_2).c()
            3 -> AFa1cSDK.b(target as AFa1cSDK)
            /**
             * Empties the adapter's list and then calls notifyDataSetChanged, so the whole list
             * redraws as empty, not just some rows.
             */
            4 -> {
                val item = target as ItemAdapter<*>
                item.items.clear()
                item.notifyDataSetChanged()
            }
            /**
             * Uses the same guard as the event case: flush() is skipped while ExceptionReporter
             * has SessionLogger disabled, and any Throwable it throws is reported, not propagated.
             */
            5 -> {
                val sendLogRunnable = target as SessionLogger
                if (!ExceptionReporter.isDisabled(SessionLogger::class.java)) {
                    try {
                        sendLogRunnable.flush()
                    } catch (throwable: Throwable) {
                        ExceptionReporter.report(
                            SessionLogger::class.java,
                            throwable
                        )
                    }
                }
            }
            /**
             * Prepares the period only once. It returns at once if the period is released or
             * already prepared, has no source, or its timeline is still null.
             */
            6 -> {
                val cast = target as PeriodPreparer
                val timeline = cast.timeline
                if (cast.released || cast.prepared || !cast.hasSource || timeline == null) {
                    return
                }
                val trackStates = cast.trackStates
                var allTracksPrepared = true
                // A single track state whose format is still null stops the whole preparation.
                // Nothing below runs and prepared stays false.
                for (trackState in trackStates)
                {
                    if (trackState.format == null) {
                        allTracksPrepared = false
                        break
                    }
                }
                if (!allTracksPrepared) {
                } else {
                    // Starts loadControl and then builds one TrackHolder per track state.
                    // trackGroups and isContainerOrSegmentEncrypted share the same indices as
                    // trackStates.
                    cast.loadControl.start()
                    val trackGroups = arrayOfNulls<TrackHolder>(cast.trackStates.size)
                    val isContainerOrSegmentEncrypted = BooleanArray(trackGroups.size)
                    cast.durationUs = timeline.duration
                    for (i in trackGroups.indices) {
                        val trackState = cast.trackStates[i]
                        var trackFormat: Format = trackState.format
                        val sampleMimeType = trackFormat.mimeType
                        // Each audio or video track is flagged true in
                        // isContainerOrSegmentEncrypted, and the flag is ORed into cast.encrypted.
                        // For example, tracks [video, text] give [true, false] and leave encrypted
                        // true.
                        val isVideo: Boolean = MimeTypes.isVideo(sampleMimeType)
                        val isAudioOrVideo: Boolean = isVideo || MimeTypes.isAudio(sampleMimeType)
                        isContainerOrSegmentEncrypted[i] = isAudioOrVideo
                        cast.encrypted =
                            cast.encrypted or isContainerOrSegmentEncrypted[i]
                        val bitrateOverride: MetadataOverride? = cast.bitrateOverride
                        // With a bitrate override present, video tracks and tracks whose
                        // trackFlags entry is enabled get the override merged into their metadata.
                        // A new Metadata is made from the override when the format has none.
                        if (bitrateOverride != null) {
                            if (isVideo || cast.trackFlags[i].isEnabled) {
                                val metadata: Metadata? = trackFormat.metadata
                                val mergedMetadata: Metadata = if (metadata == null) {
                                    Metadata(bitrateOverride)
                                } else {
                                    metadata.merge(bitrateOverride)
                                }
                                trackFormat = trackFormat.copyWith(
                                    trackFormat.drmInitData,
                                    mergedMetadata
                                )
                            }
                            // A video format whose bitrate is -1 takes the override's bitrate
                            // unless that is -1 too. For example, a format at -1 with an override
                            // of 800000 is rebuilt with 800000, and every other field is copied
                            // unchanged.
                            if (isVideo && trackFormat.bitrate == -1) {
                                val bitrate: Int = bitrateOverride.bitrate
                                if (bitrate != -1) {
                                    trackFormat = Format(
                                        trackFormat.id,
                                        trackFormat.label,
                                        trackFormat.language,
                                        trackFormat.selectionFlags,
                                        bitrate,
                                        trackFormat.roleFlags,
                                        trackFormat.metadata,
                                        trackFormat.containerMimeType,
                                        trackFormat.mimeType,
                                        trackFormat.codecs,
                                        trackFormat.maxInputSize,
                                        trackFormat.drmInitData,
                                        trackFormat.width,
                                        trackFormat.height,
                                        trackFormat.frameRate,
                                        trackFormat.rotationDegrees,
                                        trackFormat.pixelWidthHeightRatio,
                                        trackFormat.projectionData,
                                        trackFormat.stereoMode,
                                        trackFormat.colorInfo,
                                        trackFormat.channelCount,
                                        trackFormat.sampleRate,
                                        trackFormat.pcmEncoding,
                                        trackFormat.encoderDelay,
                                        trackFormat.encoderPadding,
                                        trackFormat.subsampleOffsetUs,
                                        trackFormat.accessibilityChannel,
                                        trackFormat.cryptoType,
                                        trackFormat.extra
                                    )
                                }
                            }
                        }
                        // A format carrying drmInitData first acquires a session from
                        // drmSessionManager. It is then rebuilt with the same fields except the
                        // last, which becomes null.
                        val drmInitData = trackFormat.drmInitData
                        if (drmInitData != null) {
                            cast.drmSessionManager.acquire(drmInitData)
                            trackFormat = Format(
                                trackFormat.id,
                                trackFormat.label,
                                trackFormat.language,
                                trackFormat.selectionFlags,
                                trackFormat.bitrate,
                                trackFormat.roleFlags,
                                trackFormat.metadata,
                                trackFormat.containerMimeType,
                                trackFormat.mimeType,
                                trackFormat.codecs,
                                trackFormat.maxInputSize,
                                trackFormat.drmInitData,
                                trackFormat.width,
                                trackFormat.height,
                                trackFormat.frameRate,
                                trackFormat.rotationDegrees,
                                trackFormat.pixelWidthHeightRatio,
                                trackFormat.projectionData,
                                trackFormat.stereoMode,
                                trackFormat.colorInfo,
                                trackFormat.channelCount,
                                trackFormat.sampleRate,
                                trackFormat.pcmEncoding,
                                trackFormat.encoderDelay,
                                trackFormat.encoderPadding,
                                trackFormat.subsampleOffsetUs,
                                trackFormat.accessibilityChannel,
                                trackFormat.cryptoType,
                                null
                            )
                        }
                        // The possibly rebuilt format goes into the TrackHolder. The track state
                        // itself still keeps the original format.
                        trackGroups[i] = TrackHolder(trackFormat)
                    }
                    // The period counts as dynamic only when startPositionUs is -1 and the
                    // timeline duration equals Long.MIN_VALUE + 1. playbackState then becomes 7,
                    // and 1 otherwise.
                    val lengthUnset: Boolean = if (cast.startPositionUs == -1L && timeline.duration == -9223372036854775807L) {
                        true
                    } else {
                        false
                    }
                    cast.isDynamic = lengthUnset
                    cast.playbackState =
                        if (lengthUnset) 7 else 1
                    // periodHolder and prepared are set before either callback runs, so any code
                    // the callbacks reach already reads the finished state. A second run returns
                    // early because prepared is now true.
                    cast.periodHolder =
                        PeriodPreparer.PeriodHolder(timeline, TrackGroups(*trackGroups), isContainerOrSegmentEncrypted)
                    cast.prepared = true
                    val callback: PreparedListener = cast.callback as PreparedListener
                    val durationUs: Long = cast.durationUs
                    val isSeekable = timeline.isSeekable
                    val isDynamic: Boolean = cast.isDynamic
                    // The callback gets the duration, whether the timeline is seekable, and the
                    // dynamic flag. After that, the source listener is handed the preparer itself.
                    callback.onPrepared(durationUs, isSeekable, isDynamic)
                    cast.sourceListener.notifyPrepared(cast)
                }
            }
            7 -> (target as DefaultTimeBar).f(false)
            8 -> (target as ChangeListener).onVisibilityChanged(true)
            9 -> (target as com.google.firebase.installations.a_2).c(false)
            10 -> {
                val topicStore = target as com.google.firebase.messaging.c0_2
                // The join runs while holding the lock on topicStore.d, so the collection cannot
                // change while it is iterated. topicStore.c is appended after every topic, the
                // last included; for example, "a" and "b" with c = "," give "a,b,". commit()
                // writes synchronously before the lock is released.
                synchronized(topicStore.d) {
                    val editor = topicStore.a.edit()
                    val prefsKey = topicStore.b
                    val builder = StringBuilder()
                    for (topic in topicStore.d) {
                        builder.append(topic)
                        builder.append(topicStore.c)
                    }
                    editor.putString(prefsKey, builder.toString()).commit()
                }
            }
            11 -> {
                val appStartTrace = target as AppStartTrace
                // Runs only while x is still null. Setting x here makes every later run skip the
                // whole block, so the metrics are recorded once.
                if (appStartTrace.x == null) {
                    appStartTrace.x = com.google.firebase.perf.util.l_2()
                    val foDrawMetric = TraceMetric.newBuilder()
                    foDrawMetric.setName("_experiment_onDrawFoQ")
                    foDrawMetric.setClientStartTimeUs(appStartTrace.d().a)
                    val startTimer = appStartTrace.d()
                    val onDrawTimer = appStartTrace.x
                    // The subtrace duration is x.b minus d().b, with the client start time taken
                    // from d().a.
                    foDrawMetric.setDurationUs(onDrawTimer.b - startTimer.b)
                    val build = foDrawMetric.build()
                    val appMetricBuilder = appStartTrace.e
                    appMetricBuilder.addSubtrace(build)
                    // The second subtrace is added only when h is set, and spans from d().b to
                    // b().b.
                    if (appStartTrace.h != null) {
                        val appStartMetric = TraceMetric.newBuilder()
                        appStartMetric.setName("_experiment_procStart_to_classLoad")
                        appStartMetric.setClientStartTimeUs(appStartTrace.d().a)
                        val processStartTimer = appStartTrace.d()
                        val classLoadTimer = appStartTrace.b()
                        appStartMetric.setDurationUs(classLoadTimer.b - processStartTimer.b)
                        appMetricBuilder.addSubtrace(appStartMetric.build())
                    }
                    val foreground = if (appStartTrace.C) "true" else "false"
                    // ensureWritable() comes before each direct change to the builder's message.
                    // Foreground is stored as the string "true" or "false", A is recorded as the
                    // "onDrawCount" counter, and the finished builder is passed to f().
                    appMetricBuilder.ensureWritable()
                    TraceMetric.customAttributes(appMetricBuilder.message)
                        .put("systemDeterminedForeground", foreground)
                    appMetricBuilder.putCounter(appStartTrace.A, "onDrawCount")
                    val perfSession = appStartTrace.y.a()
                    appMetricBuilder.ensureWritable()
                    TraceMetric.setPerfSession(appMetricBuilder.message, perfSession)
                    appStartTrace.f(appMetricBuilder)
                }
            }
