/*
 * Connects a TextDesignOptionToolPanel to the editor's event system by mapping "Class.EVENT" names
 * to Call objects, some run synchronously and some on the main thread, with the worker-thread map
 * left empty. Each public invoke method forwards to a private method that casts the target object
 * to the panel and calls one panel method, often passing a state model fetched from the
 * EventSetInterface. Touch-end and tool-stack events don't act at once: they schedule one of two
 * shared static TimeOutCallbacks with a delay of 30. The init call replays the same panel
 * reactions for each event the event set reports through hasInitCall.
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
public class $TextDesignOptionToolPanel_EventAccessor implements EventAccessorInterface {

    /**
     * Public entry for a created history; the boolean is passed on but the target ignores it.
     */
    public static void invokeHistoryCreatedCall(EventSetInterface e, Object p, boolean r) {
      historyCreatedCall(e, p, r);
    }

    /**
     * The cast requires p to be a TextDesignOptionToolPanel, otherwise a ClassCastException is
     * thrown before the panel is touched.
     */
    private static void historyCreatedCall(EventSetInterface e, Object p, boolean r) {
      ((TextDesignOptionToolPanel) p).onHistoryChanged(e.getStateModel(HistoryState.class));
    }

    public static void invokeScheduleSaveHistoryTimeOut(EventSetInterface e, Object p, boolean r) {
      scheduleSaveHistoryTimeOut(e, p, r);
    }

    private static void scheduleSaveHistoryTimeOut(EventSetInterface e, Object p, boolean r) {
      // Defers the history save by scheduling saveHistoryOnTouchEnd for this panel instead of
      // saving here; initCalls schedules the same callback instance for the same event.
      e.setTimeOut(30, (TextDesignOptionToolPanel) p, saveHistoryOnTouchEnd);
    }

    public static void invokeInitCalls(EventSetInterface e, Object p, boolean r) {
      initCalls(e, p, r);
    }

    private static void initCalls(EventSetInterface e, Object p, boolean r) {
      // Final copies let the anonymous main-thread runnables below capture the event set and the
      // panel.
      final EventSetInterface caller = e;
      final TextDesignOptionToolPanel panel = (TextDesignOptionToolPanel) p;
      // The two synchronous events are handled directly on the calling thread, matching their
      // place in synchronyCalls.
      if(e.hasInitCall("EditorShowState.LAYER_TOUCH_END")) {
        e.setTimeOut(30, panel, saveHistoryOnTouchEnd);
      }
      if(e.hasInitCall("TextDesignLayerSettings.CONFIG")) {
        panel.setSelection();
      }
      // The three history events are joined with "or", so if several are pending the panel gets
      // one onHistoryChanged call, not one per event.
      if(e.hasInitCall("HistoryState.UNDO") || e.hasInitCall("HistoryState.REDO") || e.hasInitCall("HistoryState.HISTORY_CREATED")) {
        // Posted to the main thread, as the live handlers for these events are registered in
        // mainThreadCalls.
        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
          @Override
          public void run() {
            panel.onHistoryChanged(caller.getStateModel(HistoryState.class));
          }
        });
      }
      // A changed layer list and a changed selection lead to the same reaction, so one check
      // covers both.
      if(e.hasInitCall("LayerListSettings.LAYER_LIST") || e.hasInitCall("LayerListSettings.SELECTED_LAYER")) {
        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
          @Override
          public void run() {
            panel.onLayerOrderChange();
          }
        });
      }
      // For a tool-stack change the timeout itself is scheduled from inside the main-thread
      // runnable, so setTimeOut is called on the main thread here.
      if(e.hasInitCall("UiStateMenu.TOOL_STACK_CHANGED")) {
        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
          @Override
          public void run() {
            caller.setTimeOut(30, panel, changeQuickOptionVisibility);
          }
        });
      }
    }

    /**
     * Unlike most entry points this one takes no boolean flag.
     */
    public static void invokeChangeQuickOptionFromMenu(EventSetInterface e, Object p) {
      changeQuickOptionFromMenu(e, p);
    }

    /**
     * Hands the panel the UiStateMenu model so it can decide quick-option visibility from the menu
     * state.
     */
    private static void changeQuickOptionFromMenu(EventSetInterface e, Object p) {
      ((TextDesignOptionToolPanel) p).changeQuickOptionVisibility(e.getStateModel(UiStateMenu.class));
    }

    public static void invokeLayerListCall(EventSetInterface e, Object p, boolean r) {
      layerListCall(e, p, r);
    }

    /**
     * A layer-list change only triggers onLayerOrderChange; the event set and the flag are unused.
     */
    private static void layerListCall(EventSetInterface e, Object p, boolean r) {
      ((TextDesignOptionToolPanel) p).onLayerOrderChange();
    }

    public static void invokeSelectedLayerCall(EventSetInterface e, Object p, boolean r) {
      selectedLayerCall(e, p, r);
    }

    /**
     * Same reaction as layerListCall, so both layer events refresh the panel the same way.
     */
    private static void selectedLayerCall(EventSetInterface e, Object p, boolean r) {
      ((TextDesignOptionToolPanel) p).onLayerOrderChange();
    }

    public static void invokeSetSelectionCall(EventSetInterface e, Object p, boolean r) {
      setSelectionCall(e, p, r);
    }

    /**
     * Re-applies the selection when the layer's CONFIG event arrives.
     */
    private static void setSelectionCall(EventSetInterface e, Object p, boolean r) {
      ((TextDesignOptionToolPanel) p).setSelection();
    }

    public static void invokeSaveHistoryFromMenu(EventSetInterface e, Object p) {
      saveHistoryFromMenu(e, p);
    }

    /**
     * The save receives the UiStateMenu model, not HistoryState.
     */
    private static void saveHistoryFromMenu(EventSetInterface e, Object p) {
      ((TextDesignOptionToolPanel) p).saveHistoryOnTouchEnd(e.getStateModel(UiStateMenu.class));
    }

    public static void invokeDoubleTapCall(EventSetInterface e, Object p, boolean r) {
      doubleTapCall(e, p, r);
    }

    /**
     * A double tap on a layer only forwards to onDoubleTapped.
     */
    private static void doubleTapCall(EventSetInterface e, Object p, boolean r) {
      ((TextDesignOptionToolPanel) p).onDoubleTapped();
    }

    public static void invokeHistoryUndoCall(EventSetInterface e, Object p, boolean r) {
      historyUndoCall(e, p, r);
    }

    /**
     * Undo, redo and history creation all go to onHistoryChanged with the current HistoryState.
     */
    private static void historyUndoCall(EventSetInterface e, Object p, boolean r) {
      ((TextDesignOptionToolPanel) p).onHistoryChanged(e.getStateModel(HistoryState.class));
    }

    public static void invokeHistoryRedoCall(EventSetInterface e, Object p, boolean r) {
      historyRedoCall(e, p, r);
    }

    private static void historyRedoCall(EventSetInterface e, Object p, boolean r) {
      ((TextDesignOptionToolPanel) p).onHistoryChanged(e.getStateModel(HistoryState.class));
    }

    public static void invokeScheduleQuickOptionTimeOut(EventSetInterface e, Object p, boolean r) {
      scheduleQuickOptionTimeOut(e, p, r);
    }

    private static void scheduleQuickOptionTimeOut(EventSetInterface e, Object p, boolean r) {
      // This is the only scheduler here that looks at the flag: with r true nothing is scheduled,
      // with r false changeQuickOptionVisibility runs after a delay of 30.
      if(r) {
        return;
      }
      e.setTimeOut(30, (TextDesignOptionToolPanel) p, changeQuickOptionVisibility);
    }

    /**
     * Static, so one callback instance serves every panel of this type and every call that
     * schedules the history save.
     */
    private static final EventSetInterface.TimeOutCallback saveHistoryOnTouchEnd = new ToolPanelTimeOutCall(0);

    /**
     * Shared callback for every quick-option visibility timeout, both from
     * scheduleQuickOptionTimeOut and from initCalls.
     */
    private static final EventSetInterface.TimeOutCallback changeQuickOptionVisibility = new IndexedTimeOutCall(3);

    /**
     * Event names dispatched synchronously, filled once by the static block below.
     */
    private static final HashMap<String, Call> synchronyCalls = new HashMap<>();

    /**
     * Event names dispatched on the main thread; its keys match the names initCalls checks.
     */
    private static final HashMap<String, Call> mainThreadCalls = new HashMap<>();

    /**
     * Nothing is put into this map, so getWorkerThreadCalls returns an empty map.
     */
    private static final HashMap<String, Call> workerThreadCalls = new HashMap<>();

    /**
     * Not final, but assigned only here.
     */
    private static Call initCall = new ToolPanelEventCallF(3);

    static {
      synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", new ToolPanelEventCallG(3));
      synchronyCalls.put("TextDesignLayerSettings.CONFIG", new ToolPanelEventCallD(5));
    }

    static {
      mainThreadCalls.put("EditorShowState.LAYER_DOUBLE_TAPPED", new EventCallDispatcher(5));
      mainThreadCalls.put("HistoryState.HISTORY_CREATED", new ToolPanelEventCallE(4));
      mainThreadCalls.put("HistoryState.REDO", new ToolPanelEventCallF(4));
      mainThreadCalls.put("HistoryState.UNDO", new ToolPanelEventCallH(1));
      mainThreadCalls.put("LayerListSettings.LAYER_LIST", new ToolPanelEventCallG(4));
      mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", new ToolPanelEventCallD(6));
      mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new ToolPanelEventCallE(3));
    }

    /**
     * The getters return the static maps themselves, shared by all instances, not copies.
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
