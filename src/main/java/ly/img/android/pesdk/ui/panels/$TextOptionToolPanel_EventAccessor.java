/*
 * Connects a TextOptionToolPanel to the editor's event system by mapping "Class.EVENT" names to
 * Call objects, two run synchronously and the rest on the main thread, with no worker-thread
 * entries. Each public invoke method forwards to a private one that casts the target to the panel
 * and calls a single panel method, some with a UiStateMenu or HistoryState model taken from the
 * event set. Touch-end and tool-stack events schedule one of two shared static TimeOutCallbacks
 * with a delay of 30 instead of acting at once. The init call replays, per event reported by
 * hasInitCall, the reaction the live event would cause.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.operator.rox.IndexedTimeOutCall;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * See: {@link EventAccessorInterface}
 */
public class $TextOptionToolPanel_EventAccessor implements EventAccessorInterface {

    /**
     * Entry point without the boolean flag, passing the current UiStateMenu to the panel.
     */
    public static void invokeChangeQuickOptionFromMenu(EventSetInterface e, Object p) {
      changeQuickOptionFromMenu(e, p);
    }

    private static void changeQuickOptionFromMenu(EventSetInterface e, Object p) {
      ((TextOptionToolPanel) p).changeQuickOptionVisibility(e.getStateModel(UiStateMenu.class));
    }

    public static void invokeInitCalls(EventSetInterface e, Object p, boolean r) {
      initCalls(e, p, r);
    }

    private static void initCalls(EventSetInterface e, Object p, boolean r) {
      // Final locals so the anonymous runnables can capture the event set and the panel.
      final EventSetInterface caller = e;
      final TextOptionToolPanel panel = (TextOptionToolPanel) p;
      // A pending touch-end is turned into the same delayed history save the live event causes.
      if(e.hasInitCall("EditorShowState.LAYER_TOUCH_END")) {
        e.setTimeOut(30, panel, saveHistoryOnTouchEnd);
      }
      // The text layer's CONFIG event refreshes the whole panel through updateUi, on the calling
      // thread.
      if(e.hasInitCall("TextLayerSettings.CONFIG")) {
        panel.updateUi();
      }
      // Any of the three history events causes one onHistoryChanged call, run on the main thread.
      if(e.hasInitCall("HistoryState.UNDO") || e.hasInitCall("HistoryState.REDO") || e.hasInitCall("HistoryState.HISTORY_CREATED")) {
        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
          @Override
          public void run() {
            panel.onHistoryChanged(caller.getStateModel(HistoryState.class));
          }
        });
      }
      // Both layer events share one reaction, so only one refresh is posted even when both are
      // pending.
      if(e.hasInitCall("LayerListSettings.LAYER_LIST") || e.hasInitCall("LayerListSettings.SELECTED_LAYER")) {
        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
          @Override
          public void run() {
            panel.onLayerOrderChange();
          }
        });
      }
      // The quick-option timeout is scheduled from within a main-thread runnable.
      if(e.hasInitCall("UiStateMenu.TOOL_STACK_CHANGED")) {
        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
          @Override
          public void run() {
            caller.setTimeOut(30, panel, changeQuickOptionVisibility);
          }
        });
      }
    }

    public static void invokeScheduleSaveHistoryTimeOut(EventSetInterface e, Object p, boolean r) {
      scheduleSaveHistoryTimeOut(e, p, r);
    }

    private static void scheduleSaveHistoryTimeOut(EventSetInterface e, Object p, boolean r) {
      // Schedules saveHistoryOnTouchEnd for this panel with a delay of 30 instead of saving right
      // away.
      e.setTimeOut(30, (TextOptionToolPanel) p, saveHistoryOnTouchEnd);
    }

    public static void invokeDoubleTapCall(EventSetInterface e, Object p, boolean r) {
      doubleTapCall(e, p, r);
    }

    private static void doubleTapCall(EventSetInterface e, Object p, boolean r) {
      ((TextOptionToolPanel) p).onDoubleTapped();
    }

    public static void invokeScheduleQuickOptionTimeOut(EventSetInterface e, Object p, boolean r) {
      scheduleQuickOptionTimeOut(e, p, r);
    }

    private static void scheduleQuickOptionTimeOut(EventSetInterface e, Object p, boolean r) {
      // Unlike the text design panel's version, the flag is not checked, so each call schedules
      // the timeout.
      e.setTimeOut(30, (TextOptionToolPanel) p, changeQuickOptionVisibility);
    }

    public static void invokeSelectedLayerCall(EventSetInterface e, Object p, boolean r) {
      selectedLayerCall(e, p, r);
    }

    /**
     * Selection changes reuse onLayerOrderChange, the same reaction as a layer-list change.
     */
    private static void selectedLayerCall(EventSetInterface e, Object p, boolean r) {
      ((TextOptionToolPanel) p).onLayerOrderChange();
    }

    public static void invokeUpdateUiCall(EventSetInterface e, Object p, boolean r) {
      updateUiCall(e, p, r);
    }

    /**
     * Called for TextLayerSettings.CONFIG; the event set and the flag are unused.
     */
    private static void updateUiCall(EventSetInterface e, Object p, boolean r) {
      ((TextOptionToolPanel) p).updateUi();
    }

    public static void invokeHistoryUndoCall(EventSetInterface e, Object p, boolean r) {
      historyUndoCall(e, p, r);
    }

    /**
     * Undo, redo and history creation all feed the current HistoryState to onHistoryChanged.
     */
    private static void historyUndoCall(EventSetInterface e, Object p, boolean r) {
      ((TextOptionToolPanel) p).onHistoryChanged(e.getStateModel(HistoryState.class));
    }

    public static void invokeHistoryRedoCall(EventSetInterface e, Object p, boolean r) {
      historyRedoCall(e, p, r);
    }

    private static void historyRedoCall(EventSetInterface e, Object p, boolean r) {
      ((TextOptionToolPanel) p).onHistoryChanged(e.getStateModel(HistoryState.class));
    }

    public static void invokeLayerListCall(EventSetInterface e, Object p, boolean r) {
      layerListCall(e, p, r);
    }

    private static void layerListCall(EventSetInterface e, Object p, boolean r) {
      ((TextOptionToolPanel) p).onLayerOrderChange();
    }

    public static void invokeSaveHistoryFromMenu(EventSetInterface e, Object p) {
      saveHistoryFromMenu(e, p);
    }

    /**
     * The save is given the UiStateMenu model, not HistoryState.
     */
    private static void saveHistoryFromMenu(EventSetInterface e, Object p) {
      ((TextOptionToolPanel) p).saveHistoryOnTouchEnd(e.getStateModel(UiStateMenu.class));
    }

    public static void invokeHistoryCreatedCall(EventSetInterface e, Object p, boolean r) {
      historyCreatedCall(e, p, r);
    }

    private static void historyCreatedCall(EventSetInterface e, Object p, boolean r) {
      ((TextOptionToolPanel) p).onHistoryChanged(e.getStateModel(HistoryState.class));
    }

    /**
     * One static callback shared by all panels of this type for the delayed history save.
     */
    private static final EventSetInterface.TimeOutCallback saveHistoryOnTouchEnd = new ToolPanelTimeOutCall(1);

    /**
     * Shared callback for quick-option visibility timeouts from both the live event and initCalls.
     */
    private static final EventSetInterface.TimeOutCallback changeQuickOptionVisibility = new IndexedTimeOutCall(4);

    private static final HashMap<String, Call> synchronyCalls = new HashMap<>();

    private static final HashMap<String, Call> mainThreadCalls = new HashMap<>();

    /**
     * Never filled, so the worker-thread map stays empty.
     */
    private static final HashMap<String, Call> workerThreadCalls = new HashMap<>();

    private static Call initCall = new ToolPanelEventCallF(5);

    static {
      // Both synchronous entries run on the thread that raises the event.
      synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", new ToolPanelEventCallG(5));
      synchronyCalls.put("TextLayerSettings.CONFIG", new ToolPanelEventCallD(7));
    }

    static {
      // Main-thread entries; the names are the ones initCalls checks with hasInitCall.
      mainThreadCalls.put("EditorShowState.LAYER_DOUBLE_TAPPED", new EventCallDispatcher(6));
      mainThreadCalls.put("HistoryState.HISTORY_CREATED", new ToolPanelEventCallE(6));
      mainThreadCalls.put("HistoryState.REDO", new ToolPanelEventCallF(6));
      mainThreadCalls.put("HistoryState.UNDO", new ToolPanelEventCallH(2));
      mainThreadCalls.put("LayerListSettings.LAYER_LIST", new ToolPanelEventCallG(6));
      mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", new ToolPanelEventCallD(8));
      mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new ToolPanelEventCallE(5));
    }

    /**
     * The getters hand out the shared static maps themselves, not copies.
     */
    @Override @NonNull public Call getInitCall() {
      return initCall;
    }

    @Override @NonNull public Map<String, Call> getSynchronyCalls() {
      return synchronyCalls;
    }

    @Override @NonNull public Map<String, Call> getMainThreadCalls() {
      return mainThreadCalls;
    }

    @Override @NonNull public Map<String, Call> getWorkerThreadCalls() {
      return workerThreadCalls;
    }
}
