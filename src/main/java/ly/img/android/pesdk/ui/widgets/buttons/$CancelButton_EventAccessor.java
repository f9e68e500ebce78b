/*
 * Maps UI menu events to CancelButton through static tables and typed helpers. It registers no
 * load-state event, so the button reacts only to entering a tool, leaving it, or leaving and
 * reverting it. Every path into onToolChanged except invokeToolChanged defers it through
 * setTimeOut with a delay of 30 and the shared callback. The helpers cast the untyped target to
 * CancelButton and throw ClassCastException for any other object.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallE;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallF;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallG;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallH;
import ly.img.android.pesdk.ui.panels.ToolPanelTimeOutCall;
import ly.img.android.pesdk.utils.ThreadUtils;

public class $CancelButton_EventAccessor implements EventAccessorInterface {
  /**
   * A single callback shared by all deferring helpers and by the main-thread replay.
   */
  private static final EventSetInterface.TimeOutCallback onToolChanged = new ToolPanelTimeOutCall(4);

  /**
   * Nothing is added here, so no synchronous events are reported.
   */
  private static final HashMap<String, Call> synchronyCalls = new HashMap<String, Call>();

  private static final HashMap<String, Call> mainThreadCalls = new HashMap<String, Call>();

  /**
   * Also empty: this button has no worker-thread events.
   */
  private static final HashMap<String, Call> workerThreadCalls = new HashMap<String, Call>();

  private static Call initCall;

  static {
    // Only the three menu events are registered, all of them for the main thread.
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL",new ToolPanelEventCallE(15));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL",new ToolPanelEventCallF(16));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL",new ToolPanelEventCallH(12));
    initCall = new ToolPanelEventCallG(15);
  }

  /**
   * Refreshes at once, while the other entry points go through the delay of 30.
   */
  public static void invokeToolChanged(EventSetInterface eventSet, Object toolEntry) {
    CancelButton object = (CancelButton)toolEntry;
    object.onToolChanged();
  }

  public static void scheduleToolChangedTimeout(EventSetInterface eventSet, Object toolEntry,
      boolean after) {
    CancelButton object = (CancelButton)toolEntry;
    eventSet.setTimeOut(30, object, onToolChanged);
  }

  public static void scheduleToolChangedDelay(EventSetInterface eventSet, Object toolEntry,
      boolean after) {
    CancelButton object = (CancelButton)toolEntry;
    eventSet.setTimeOut(30, object, onToolChanged);
  }

  /**
   * If the caller reports any of the three menu events through hasInitCall, one deferred refresh
   * is posted to the main thread. Otherwise nothing happens.
   */
  public static void notifyToolChangedOnMainThread(EventSetInterface caller, Object toolEntry,
      boolean isScreenUpdate) {
    final CancelButton object = (CancelButton)toolEntry;
    if(caller.hasInitCall("UiStateMenu.ENTER_TOOL") || caller.hasInitCall("UiStateMenu.LEAVE_TOOL") || caller.hasInitCall("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          caller.setTimeOut(30, object, $CancelButton_EventAccessor.onToolChanged);
        }
      });
    }
  }

  public static void scheduleToolChangedRetry(EventSetInterface eventSet, Object toolEntry,
      boolean after) {
    CancelButton object = (CancelButton)toolEntry;
    eventSet.setTimeOut(30, object, onToolChanged);
  }

  /**
   * Returns the shared static map, not a copy.
   */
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
