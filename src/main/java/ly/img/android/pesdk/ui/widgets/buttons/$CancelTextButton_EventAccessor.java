/*
 * Routes the three UI menu events to CancelTextButton through static tables and casting helpers.
 * Its deferred refresh uses a StateTimeOutCall, and the enter-tool event uses an
 * EventCallDispatcher. Apart from invokeToolChanged, every path to onToolChanged schedules it
 * through setTimeOut with a delay of 30. No load-state event is handled.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.StateTimeOutCall;
import ly.img.android.pesdk.ui.panels.EventCallDispatcher;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallE;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallF;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallH;
import ly.img.android.pesdk.utils.ThreadUtils;

public class $CancelTextButton_EventAccessor implements EventAccessorInterface {
  /**
   * Passed by every scheduling helper and by the main-thread replay, so all deferred refreshes
   * share it.
   */
  private static final EventSetInterface.TimeOutCallback onToolChanged = new StateTimeOutCall(1);

  /**
   * Stays empty, because only the main-thread table receives entries.
   */
  private static final HashMap<String, Call> synchronyCalls = new HashMap<String, Call>();

  private static final HashMap<String, Call> mainThreadCalls = new HashMap<String, Call>();

  private static final HashMap<String, Call> workerThreadCalls = new HashMap<String, Call>();

  /**
   * Set once in the static block and returned by getInitCall.
   */
  private static Call initCall;

  static {
    // Each of the three menu events maps to its own call object, and all of them run on the main
    // thread.
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL",new EventCallDispatcher(13));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL",new ToolPanelEventCallE(16));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL",new ToolPanelEventCallF(17));
    initCall = new ToolPanelEventCallH(13);
  }

  /**
   * Casts toolEntry and refreshes at once. An argument that is not a CancelTextButton throws
   * ClassCastException.
   */
  public static void invokeToolChanged(EventSetInterface eventSet, Object toolEntry) {
    CancelTextButton object = (CancelTextButton)toolEntry;
    object.onToolChanged();
  }

  public static void scheduleToolChangedTimeout(EventSetInterface eventSet, Object toolEntry,
      boolean after) {
    CancelTextButton object = (CancelTextButton)toolEntry;
    eventSet.setTimeOut(30, object, onToolChanged);
  }

  public static void scheduleToolChangedDelay(EventSetInterface eventSet, Object toolEntry,
      boolean after) {
    CancelTextButton object = (CancelTextButton)toolEntry;
    eventSet.setTimeOut(30, object, onToolChanged);
  }

  /**
   * Posts one deferred refresh to the main thread if hasInitCall reports any of the three menu
   * events. Any combination of those events still posts just one refresh.
   */
  public static void notifyToolChangedOnMainThread(EventSetInterface caller, Object toolEntry,
      boolean isScreenUpdate) {
    final CancelTextButton object = (CancelTextButton)toolEntry;
    if(caller.hasInitCall("UiStateMenu.ENTER_TOOL") || caller.hasInitCall("UiStateMenu.LEAVE_TOOL") || caller.hasInitCall("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          caller.setTimeOut(30, object, $CancelTextButton_EventAccessor.onToolChanged);
        }
      });
    }
  }

  public static void scheduleToolChangedRetry(EventSetInterface eventSet, Object toolEntry,
      boolean after) {
    CancelTextButton object = (CancelTextButton)toolEntry;
    eventSet.setTimeOut(30, object, onToolChanged);
  }

  @Override
  @NonNull
  public Map<String, Call> getSynchronyCalls() {
    return synchronyCalls;
  }

  @Override
  @NonNull
  public Map<String, Call> getMainThreadCalls() {
    return mainThreadCalls;
  }

  @Override
  @NonNull
  public Map<String, Call> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  @Override
  @NonNull
  public Call getInitCall() {
    return initCall;
  }
}
