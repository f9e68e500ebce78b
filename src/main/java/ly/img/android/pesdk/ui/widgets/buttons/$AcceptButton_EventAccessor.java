/*
 * Connects state events to AcceptButton handlers through static lookup tables and typed helper
 * methods, so the event system can call the button without reflection. Each helper casts the
 * untyped target to AcceptButton, so passing any other object throws ClassCastException. The three
 * UiStateMenu tool events do not refresh the button directly. They schedule onToolChanged through
 * setTimeOut with a delay of 30, the same value as the triggerDelay on AcceptButton.onToolChanged.
 * LoadState.SOURCE_INFO instead calls onImageBroken with the LoadState read from the event set.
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

public class $AcceptButton_EventAccessor implements EventAccessorInterface {
  /**
   * One callback instance is used by every scheduling helper here, so all delayed tool refreshes
   * for AcceptButton go through the same object.
   */
  private static final EventSetInterface.TimeOutCallback onToolChanged = new ToolPanelTimeOutCall(2);

  /**
   * Nothing is ever added to this map, so the accessor reports no synchronous events.
   */
  private static final HashMap<String, Call> synchronyCalls = new HashMap<String, Call>();

  private static final HashMap<String, Call> mainThreadCalls = new HashMap<String, Call>();

  /**
   * Also never filled, so nothing for this button runs on a worker thread.
   */
  private static final HashMap<String, Call> workerThreadCalls = new HashMap<String, Call>();

  private static Call initCall;

  static {
    mainThreadCalls.put("LoadState.SOURCE_INFO",new ToolPanelEventCallE(13));
    mainThreadCalls.put("UiStateMenu.ENTER_TOOL",new ToolPanelEventCallF(14));
    mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL",new ToolPanelEventCallH(10));
    mainThreadCalls.put("UiStateMenu.LEAVE_TOOL",new ToolPanelEventCallG(13));
    initCall = new ToolPanelEventCallD(15);
  }

  public static void invokeToolChanged(EventSetInterface eventSet, Object toolEntry) {
    AcceptButton object = (AcceptButton)toolEntry;
    object.onToolChanged();
  }

  /**
   * The LoadState is fetched when the event fires, so the handler gets the model the event set
   * holds at that moment.
   */
  public static void invokeImageBroken(EventSetInterface eventSet, Object toolEntry,
      boolean after) {
    AcceptButton object = (AcceptButton)toolEntry;
    LoadState loadState = eventSet.getStateModel(LoadState.class);
    object.onImageBroken(loadState);
  }

  /**
   * Schedules the refresh instead of running it. It has the same effect as the delay and retry
   * helpers, each of which passes 30 and the shared callback.
   */
  public static void scheduleToolChangedTimeout(EventSetInterface eventSet, Object toolEntry,
      boolean after) {
    AcceptButton object = (AcceptButton)toolEntry;
    eventSet.setTimeOut(30, object, onToolChanged);
  }

  public static void scheduleToolChangedDelay(EventSetInterface eventSet, Object toolEntry,
      boolean after) {
    AcceptButton object = (AcceptButton)toolEntry;
    eventSet.setTimeOut(30, object, onToolChanged);
  }

  /**
   * Replays the events the caller reports through hasInitCall by posting work to the main thread.
   * The two checks are independent, so a pending SOURCE_INFO and a pending menu event each get
   * their own posted task.
   */
  public static void notifyToolChangedOnMainThread(EventSetInterface caller, Object toolEntry,
      boolean isScreenUpdate) {
    final AcceptButton object = (AcceptButton)toolEntry;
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
          caller.setTimeOut(30, object, $AcceptButton_EventAccessor.onToolChanged);
        }
      });
    }
  }

  public static void scheduleToolChangedRetry(EventSetInterface eventSet, Object toolEntry,
      boolean after) {
    AcceptButton object = (AcceptButton)toolEntry;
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
