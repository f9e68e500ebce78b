// Cases that R8 merged into ActionRunnable from libraries (their own copies are in the served jars), moved here
// verbatim from ActionRunnable. This file stays out of the build (README, "Left out").

import appevents.AccessTokenAppIdPair
import appevents.AppEventBatch
import appevents.AppEventQueue
import appevents.AppEventSender
import callbacks.ErrorSource

import crashguard.ExceptionReporter
import dismissal.BalloonDismissBlock
import dismissal.BalloonDismissListener
import eventbinding.EventBinder
import execution.CallbackExecutor

import tasks.ResultSource
import tasks.TaskResult
import toggles.ToggleController
import toggles.ToggleRequest

    /**
     * Sets actionId to 5 so that run() takes the branch that runs runnable and reports its failure
     * to resultCallback.
     */
    constructor(runnable: Runnable, resultCallback: CallbackExecutor.ResultCallback) {
        actionId = 5
        argument = runnable
        target = resultCallback
    }


            /**
             * Runs the runnable. On an Exception it hands the exception to the callback and then
             * rethrows it, so the caller still sees the failure. resultCallback must also
             * implement CallbackExecutor.ErrorCallback, or the cast throws in place of the
             * original exception.
             */
            5 -> {
                val runnable = argument as Runnable
                val resultCallback = target as CallbackExecutor.ResultCallback
                try {
                    runnable.run()
                } catch (e: Exception) {
                    (resultCallback as CallbackExecutor.ErrorCallback).onError(e)
                    throw e
                }
            }
            /**
             * The finally block releases the lock whether run() returns or throws, so a failing
             * task never leaves the lock held.
             */
            0 -> {
                val lock = target as TaskQueue.Lock
                val runnable2 = argument as Runnable
                try {
                    runnable2.run()
                } finally {
                    lock.release()
                }
            }
            1 -> {
                val accessTokenAppIdPair = target as AccessTokenAppIdPair
                val eventsToPersist = argument as AppEventBatch
                // When ExceptionReporter has AppEventQueue disabled, the batch is not sent at all.
                // Otherwise any Throwable from send() is reported against AppEventQueue and goes
                // no further.
                if (!ExceptionReporter.isDisabled(AppEventQueue::class.java)) {
                    try {
                        AppEventSender.send(accessTokenAppIdPair, eventsToPersist)
                    } catch (throwable: Throwable) {
                        ExceptionReporter.report(
                            AppEventQueue::class.java,
                            throwable
                        )
                    }
                }
            }
            2 -> {
                val str = target as String
                // Logs an event named by target, passes argument as the second string, and spreads
                // an empty float array, so no numeric values go with the event.
                EventBinder.Bindings.logEvent(
                    str,
                    argument as String,
                    *EMPTY_FLOAT_ARRAY
                )
            }
            3 -> {
                (target as com.google.android.exoplayer2.video.a_2.a_3)
                    .b
                    .s(argument as Surface)
            }
            6 -> (target as ErrorSource.ErrorListener).onError(argument as String)
            7 -> {
                val controller = target as ToggleController
                val request = argument as ToggleRequest
                controller.applyToggle(request.key, request.value)
            }
            /**
             * Delivers a result at most once. Any result other than the UNSET marker means
             * provide() already ran, so this throws. The listener is taken and cleared, and the
             * result stored, under the provider's lock; the listener is then called outside the
             * lock.
             */
            4 -> {
                val provider = target as ResultProvider
                val taskResult = argument as TaskResult
                var taskResultListener: ResultSource.TaskResultListener? = null
                if (provider.result !== ResultProvider.UNSET) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val resultProvider: ResultProvider = provider
                synchronized(resultProvider) {
                    taskResultListener = provider.listener
                    provider.listener = null
                    provider.result = taskResult
                }
                taskResultListener!!.onResult(taskResult)
            }

                /**
                 * After tooltip.r(view), sets a dismiss listener on tooltip.c that wraps a
                 * DismissOverlayAction over overlayController.
                 */
                tooltip.r(view)
                tooltip.c.setOnDismissListener(
                    BalloonDismissListener(tooltip,
                        BalloonDismissBlock(DismissOverlayAction(overlayController))
                    )
                )

            else -> {
                // Any other id casts target and argument to the camera activity's types and passes
                // both to CameraPreviewActivity.r.
                CameraPreviewActivity.r(
                    target as CameraPreviewActivity,
                    argument as ly.img.android.acs.b_2.b_3
                )
            }
