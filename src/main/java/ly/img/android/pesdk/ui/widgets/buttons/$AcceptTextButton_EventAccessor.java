/*
 * Wires state events to AcceptTextButton through static event-name tables and static helpers,
 * using its own call objects. Every helper casts the untyped target to AcceptTextButton, so any
 * other object causes a ClassCastException. The menu events (enter, leave, and leave and revert)
 * reach onToolChanged only indirectly: they schedule it with setTimeOut and a delay of 30 through
 * one shared callback. LoadState.SOURCE_INFO goes straight to onImageBroken with the current
 * LoadState.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallD;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallE;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallF;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallG;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallH;
import ly.img.android.pesdk.ui.panels.ToolPanelTimeOutCall;
import ly.img.android.pesdk.utils.ThreadUtils;

public class $AcceptTextButton_EventAccessor implements EventAccessorInterface {
  /**
   * Shared by all scheduling helpers and by the main-thread replay, so each deferred refresh uses
   * this single callback object.
   */
  private static final EventSetInterface.TimeOutCallback onToolChanged = new ToolPanelTimeOutCall(3);

  /**
   * The static block leaves this map empty, and getSynchronyCalls returns it unchanged.
   */
  private static final HashMap<String, Call> synchronyCalls = new HashMap<String, Call>();

  private static final HashMap<String, Call> mainThreadCalls = new HashMap<String, Call>();

  private static final HashMap<String, Call> workerThreadCalls = new HashMap<String, Call>();

  /**
   * Assigned only in the static block and handed out by getInitCall.
   */
  private static Call initCall;

  static {
    // Four main-thread entries: one load-state event and the three menu events that lead to a
    // deferred refresh.
    mainThreadCalls.put("LoadState.SOURCE_INFO",new ToolPanelEventCallE(14));
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL",new ToolPanelEventCallF(15));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL",new ToolPanelEventCallH(11));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL",new ToolPanelEventCallG(14));
    initCall = new ToolPanelEventCallD(16);
  }

  /**
   * Runs the refresh immediately, unlike the scheduling helpers, which defer it.
   */
  public static void invokeToolChanged(EventSetInterface eventSet, Object toolEntry) {
    AcceptTextButton object = (AcceptTextButton)toolEntry;
    object.onToolChanged();
  }

  public static void invokeImageBroken(EventSetInterface eventSet, Object toolEntry,
      boolean after) {
    AcceptTextButton object = (AcceptTextButton)toolEntry;
    LoadState loadState = eventSet.getStateModel(LoadState.class);
    object.onImageBroken(loadState);
  }

  public static void scheduleToolChangedTimeout(EventSetInterface eventSet, Object toolEntry,
      boolean after) {
    AcceptTextButton object = (AcceptTextButton)toolEntry;
    eventSet.setTimeOut(30, object, onToolChanged);
  }

  public static void scheduleToolChangedDelay(EventSetInterface eventSet, Object toolEntry,
      boolean after) {
    AcceptTextButton object = (AcceptTextButton)toolEntry;
    eventSet.setTimeOut(30, object, onToolChanged);
  }

  /**
   * Uses hasInitCall to decide which events to replay. The image-state update and the deferred
   * refresh are posted as separate main-thread tasks, and both may run.
   */
  public static void notifyToolChangedOnMainThread(EventSetInterface caller, Object toolEntry,
      boolean isScreenUpdate) {
    final AcceptTextButton object = (AcceptTextButton)toolEntry;
    if(caller.hasInitCall("LoadState.SOURCE_INFO")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onImageBroken(caller.getStateModel(LoadState.class));
        }
      });
    }
    if(caller.hasInitCall("UiStateMenu.ENTER_TOOL") || caller.hasInitCall("UiStateMenu.LEAVE_TOOL") || caller.hasInitCall("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          caller.setTimeOut(30, object, $AcceptTextButton_EventAccessor.onToolChanged);
        }
      });
    }
  }

  /**
   * Same effect as the timeout and delay helpers: a refresh deferred by 30.
   */
  public static void scheduleToolChangedRetry(EventSetInterface eventSet, Object toolEntry,
      boolean after) {
    AcceptTextButton object = (AcceptTextButton)toolEntry;
    eventSet.setTimeOut(30, object, onToolChanged);
  }

  /**
   * Returns the static map itself, so any change made through it would be seen by every accessor
   * instance.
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
