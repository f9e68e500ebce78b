/*
 * Runs one posted task on a target object, with the integer code a choosing the task and b holding
 * its target. Each branch casts b to the type its task needs, so creating a k_2 with a code and a
 * target of the wrong type fails with ClassCastException only when run executes. Most branches
 * make one call on the target. The longer branches recreate an activity through reflection, scan a
 * view tree for text to bind, flip a toggle state under a lock, and close a camera and its
 * background thread.
 */
package androidx.activity

import android.app.Activity
import android.graphics.drawable.TransitionDrawable
import android.hardware.camera2.CameraAccessException
import android.os.Build
import android.view.View
import android.widget.TextView
import android.widget.Toast

import analytics.ToastOverlay
import app.camera.preview.Camera2Preview
import com.appsflyer.internal.AFc1iSDK
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.ui.room.donation.SendDonationFragment
import compat.ActivityRecreateHelper
import compat.PostedCallbackRunnable
import compat.UnregisterLifecycleCallbackTask
import crashguard.ExceptionReporter
import app.dispatch3.ListHolder
import app.dispatch3.ThrowingHolder
import filters.ViewFilter
import gg.veldafen.android.R
import gg.veldafen.streamer.data.TurnipToastModel
import gg.veldafen.streamer.network.remote.RetrofitInternetCheckInterceptor
import helpers.HelperUtil
import listeners.AudioRoomDialog
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUITextureView
import ly.img.android.pesdk.ui.panels.ThumbnailView
import ly.img.android.pesdk.utils.ThreadUtils
import reporting.ReporterHolder
import toggle.ToggleController
import tracking.EventBinder
import tracking.ViewHierarchyUtils
import tracking.ViewTracker
import ui.RoomUserReportFragment
import views.ViewHelper

/**
 * Runnable that performs one of several posted actions on [b], selected by [a].
 */
class k_2(
  @JvmField val b: Any,
  @JvmField val a: Int,
) : Runnable {
  override fun run() {
    // Codes not matched from 0 to 22, including negative ones, reach the else branch, which treats
    // b as a no-argument function.
    when (a) {
      0 -> (b as OnBackPressedDispatcher).b()
      1 -> {
        val activity = b as Activity
        // A finishing activity is left alone, and no recreate is requested for it.
        if (!activity.isFinishing) {
          var recreateHandled = false
          // From API 28 the platform recreate is used directly and the reflective path below is
          // skipped.
          if (Build.VERSION.SDK_INT >= 28) {
            activity.recreate()
            recreateHandled = true
          } else {
            // On API 26 and 27 the relaunch goes through relaunchMethod, so that method must have
            // been found; on other older levels recreate runs inside the same callback setup.
            val isPreO = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
            if ((!isPreO || ActivityRecreateHelper.relaunchMethod != null) &&
              (ActivityRecreateHelper.fallbackField != null || ActivityRecreateHelper.fallbackMethod != null)
            ) {
              try {
                // The thread is read only when a token exists; if either value is null,
                // recreateHandled stays false and the plain recreate at the end runs.
                val token = ActivityRecreateHelper.tokenField.get(activity)
                val thread = if (token != null) ActivityRecreateHelper.threadField.get(activity) else null
                if (token != null && thread != null) {
                  val application = activity.application
                  val callbacks = ActivityRecreateHelper.RecreateLifecycleCallbacks(activity)
                  // The callbacks are registered before the relaunch, and a task carrying them and
                  // the token is posted to the helper's handler.
                  application.registerActivityLifecycleCallbacks(callbacks)
                  ActivityRecreateHelper.handler.post(PostedCallbackRunnable(callbacks, token))
                  try {
                    if (isPreO) {
                      ActivityRecreateHelper.relaunchMethod.invoke(
                        thread,
                        token,
                        null,
                        null,
                        0,
                        false,
                        null,
                        null,
                        false,
                        false
                      )
                    } else {
                      activity.recreate()
                    }
                  } finally {
                    // Unregistering is queued in finally, so it is posted even when the relaunch
                    // throws.
                    ActivityRecreateHelper.handler.post(
                      UnregisterLifecycleCallbackTask(application, callbacks)
                    )
                  }
                  recreateHandled = true
                }
              } catch (e: Throwable) {
                // Any Throwable from the reflective path, including reflection and invoke errors,
                // leads to the plain recreate below.
                recreateHandled = false
              }
            }
          }
          if (!recreateHandled) {
            activity.recreate()
          }
        }
      }
      2 -> {
        b as ListHolder
        throw NullPointerException()
      }
      3 -> {
        b as ThrowingHolder
        throw NullPointerException()
      }
      4 -> AFc1iSDK.a(b as AFc1iSDK)
      5 -> {
        val tracker = b as ViewTracker
        // The whole scan is skipped while ExceptionReporter.isDisabled returns true for
        // ViewTracker.
        if (!ExceptionReporter.isDisabled(ViewTracker::class.java)) {
          try {
            try {
              // Both values come from rootRef; the loop runs only when the root view and the
              // activity are both non-null.
              val rootView = ViewHelper.findRootView(tracker.rootRef.get())
              val activity = tracker.rootRef.get()
              if (rootView == null || activity == null) {
                // Nothing to track.
              } else {
                val viewIndices = ViewHierarchyUtils.collectViews(rootView)
                for (view in viewIndices) {
                  if (ViewFilter.shouldIgnore(view)) continue
                  val text: String = ViewHierarchyUtils.getViewText(view)
                  // Only views whose text has 1 to 300 characters are bound, so empty text or a
                  // 301-character text is skipped.
                  if (text.length in 1..300) {
                    EventBinder.Companion.bindView(view, rootView, activity.localClassName)
                  }
                }
              }
            } catch (e: Exception) {
              // Ignore
            }
          } catch (t: Throwable) {
            // The inner catch swallows every Exception, so only other throwables such as Errors
            // reach ExceptionReporter.
            ExceptionReporter.handleThrowable(ViewTracker::class.java, t)
          }
        }
      }
      6 -> {
        (b as ReporterHolder.ReporterTask).execute()
      }
      7 -> (b as com.google.android.exoplayer2.ui.a_2).b()
      8 -> {
        val audioRoomDialog = b as AudioRoomDialog
        val isShowing = audioRoomDialog.spinner.isPopupShowing
        audioRoomDialog.updatePopupState(isShowing)
        // lastPopupShowing is updated only after updatePopupState returns, so during that call it
        // still holds the previous state.
        audioRoomDialog.lastPopupShowing = isShowing
      }
      9 -> (b as com.google.android.material.timepicker.c_2).j()
      10 -> {
        val controller = b as ToggleController
        val toggleView = controller.toggleView
        val toggled = controller.toggled
        val state = toggleView.state
        // Both values are switched under the state's lock, so a reader holding the same lock sees
        // a pair from one toggle; the listener is called after the lock is released.
        synchronized(state) {
          state.current = if (toggled) state.onValue else state.offValue
          state.currentSecondary = if (toggled) state.onSecondaryValue else state.offSecondaryValue
        }
        toggleView.listener.onToggled(toggled)
      }
      11 -> (b as RoomChatFragment).scrollToBottom()
      12 -> {
        val fragment = b as RoomDetailsContainerFragment
        // any() is false for an empty poll list, so with no polls the sheet is not shown.
        val hasUnansweredPoll = fragment.viewModel.polls.any { poll ->
          poll.userResponse.option == ""
        }

        if (hasUnansweredPoll) {
          fragment.showPollsSheet()
        }
      }
      13 -> {
        (b as SendDonationFragment).dismiss()
      }
      14 -> (b as RoomUserReportFragment).dismiss()
      // The cross-fade runs over 800 milliseconds.
      15 -> (b as TransitionDrawable).startTransition(800)
      16 -> {
        val preview = b as Camera2Preview
        val cameraOpenLock = preview.cameraOpenLock
        var locked = false

        try {
          // locked is set only after acquire returns, so finally releases only a permit this task
          // took; an interrupt while waiting is rethrown as a RuntimeException and ends the
          // branch.
          cameraOpenLock.acquire()
          locked = true

          // The session is closed before the device, and each reference is nulled after closing.
          preview.captureSession?.close()
          preview.captureSession = null
          preview.stopCameraMonitoring()
          preview.cameraDevice?.close()
          preview.cameraDevice = null
          preview.pendingSurface = null
        } catch (e: InterruptedException) {
          val text = "Interrupted while trying to lock camera closing."
          throw RuntimeException(text, e)
        } catch (e: CameraAccessException) {
          "CameraAccessException: ${e.stackTrace}"
        } finally {
          if (locked) cameraOpenLock.release()
        }

        // Reached after a normal close or a caught CameraAccessException; join then waits for the
        // thread to end before the thread and handler references are cleared.
        preview.backgroundThread?.quitSafely()

        try {
          preview.backgroundThread?.join()
          preview.backgroundThread = null
          preview.backgroundHandler = null
        } catch (e: InterruptedException) {
          e.toString()
        }
      }
      17 -> {
        Toast.makeText(
          (b as RetrofitInternetCheckInterceptor).context,
          "Hold up! Waiting for internet ⏳",
          Toast.LENGTH_LONG
        ).show()
      }
      18 -> {
        val model = b as TurnipToastModel
        val overlay = ToastOverlay.overlayView
        // If the overlay is not set, both the text update and the visibility change are skipped.
        val textView = overlay?.findViewById<TextView>(R.id.toastText)

        textView?.setText(model.message)
        ToastOverlay.overlayView?.visibility = View.VISIBLE
      }
      19 -> {
        (b as ly.img.android.acs.c_2).run {
          requestLayout()
          if (c == 0) h()
        }
      }
      20 -> HelperUtil.runPendingAction(b as HelperUtil)
      21 -> {
        val textureView = b as ImgLyUITextureView
        ImgLyUITextureView.b(textureView)
      }
      22 -> ThumbnailView.d(b as ThumbnailView)
      else -> ThreadUtils.Companion.b(b as () -> Unit)
    }
  }
}
