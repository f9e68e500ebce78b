/*
 * Connects a MenuToolPanel to the editor's event system by event name. The static block registers
 * ten event names in the main-thread map, covering history undo/redo, video start/stop, trim mute,
 * background-removal state and tool-stack changes, and leaves the synchronous and worker-thread
 * maps empty. Each private apply method casts its Object argument to MenuToolPanel and calls one
 * panel method, and the public dispatch wrappers at the end lead into them. Most events end in
 * onMenuChanged. Tool-stack changes instead schedule the shared changeQuickOptionVisibility
 * callback through setTimeOut, and the two-argument applyQuickOptionVisibility hands the panel the
 * current UiStateMenu.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.clicks.EditorMenuCall;
import app.clicks.EditorToolCall;
import app.clicks.LayerEventCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Holds no instance state beyond the static tables, so every instance reports the same maps and
 * the same init call.
 */
public class $MenuToolPanel_EventAccessor implements EventAccessorInterface {

    /**
     * Static, so one callback object is shared by every panel; setTimeOut receives the panel
     * separately alongside it.
     */
    private static final EventSetInterface.TimeOutCallback changeQuickOptionVisibility = new TimeOutDispatcher(0);
    /**
     * Stays empty here: no event for this panel is registered for synchronous delivery.
     */
    private static final HashMap<String, EventAccessorInterface.Call> synchronyCalls;
    private static final HashMap<String, EventAccessorInterface.Call> mainThreadCalls;
    /**
     * Also left empty, so nothing in this accessor is registered to run on a worker thread.
     */
    private static final HashMap<String, EventAccessorInterface.Call> workerThreadCalls;
    /**
     * Not final, but as a private field it is assigned only once, in the static initializer below.
     */
    private static Call initCall;

    static {
        synchronyCalls = new HashMap<String, EventAccessorInterface.Call>();
        mainThreadCalls = new HashMap<String, EventAccessorInterface.Call>();
        // A HashMap key matches only an identical string, so each name here must be spelled
        // exactly as the event is fired.
        mainThreadCalls.put("BackgroundRemovalSettings.REMOVE_BACKGROUND", new EditorMenuCall(28));
        mainThreadCalls.put("BackgroundRemovalState.IS_SUPPORTED", new ToolPanelEventCallD(0));
        mainThreadCalls.put("BackgroundRemovalState.IS_UNSUPPORTED", new EventCallDispatcher(1));
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", new ToolPanelEventCallE(0));
        mainThreadCalls.put("HistoryState.REDO", new LayerEventCall(29));
        mainThreadCalls.put("HistoryState.UNDO", new EditorToolCall(28));
        mainThreadCalls.put("TrimSettings.MUTE_STATE", new EditorMenuCall(29));
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new ToolPanelEventCallD(1));
        mainThreadCalls.put("VideoState.VIDEO_START", new EventCallDispatcher(2));
        mainThreadCalls.put("VideoState.VIDEO_STOP", new LayerEventCall(28));
        workerThreadCalls = new HashMap<String, EventAccessorInterface.Call>();
        initCall = new EditorToolCall(27);
    }

    @NonNull
    @Override
    public EventAccessorInterface.Call getInitCall() {
        // Returns the shared static instance rather than a new Call per request.
        return initCall;
    }

    @NonNull
    @Override
    public Map<String, EventAccessorInterface.Call> getSynchronyCalls() {
        // Returns the static map itself rather than a copy, so anything that modifies it changes
        // it for every instance.
        return synchronyCalls;
    }

    @NonNull
    @Override
    public Map<String, EventAccessorInterface.Call> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @NonNull
    @Override
    public Map<String, EventAccessorInterface.Call> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    /**
     * Has the two-argument shape without isSyncCall. It fetches UiStateMenu from the event set at
     * the moment it runs and passes it to the panel's changeQuickOptionVisibility.
     */
    private static void applyQuickOptionVisibility(EventSetInterface eventSetInterface, Object object) {
        ((MenuToolPanel) object).changeQuickOptionVisibility(eventSetInterface.getStateModel(UiStateMenu.class));
    }

    /**
     * Ignores both the event set and isSyncCall; only the panel's onMenuChanged is called.
     */
    private static void applyMenuChanged(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((MenuToolPanel) object).onMenuChanged();
    }

    // Replays every event that was already fired before the panel was attached, on the main thread.
    private static void applyInitCalls(final EventSetInterface eventSetInterface, final Object object, boolean isSyncCall) {
        // The cast happens once up front, and the final local lets each anonymous runnable below
        // capture the panel.
        final MenuToolPanel panel = (MenuToolPanel) object;

        // These two checks run in this order, so when both keys have init calls,
        // onBackgroundRemovalAvailable is requested before onBackgroundRemovalUnavailable.
        if (eventSetInterface.hasInitCall("BackgroundRemovalState.IS_SUPPORTED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable(){
                public void run() {
                    panel.onBackgroundRemovalAvailable();
                }
            });
        }
        if (eventSetInterface.hasInitCall("BackgroundRemovalState.IS_UNSUPPORTED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable(){
                public void run() {
                    panel.onBackgroundRemovalUnavailable();
                }
            });
        }
        if (eventSetInterface.hasInitCall("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable(){
                public void run() {
                    // Even on replay the quick-option update is not applied directly. setTimeOut
                    // is called with 30 and the shared callback, the same way
                    // applyQuickOptionVisibilitySchedule handles a live event.
                    eventSetInterface.setTimeOut(30, panel, changeQuickOptionVisibility);
                }
            });
        }
        // Seven keys share one branch, so any mix of them yields a single onMenuChanged request.
        // For example, init calls for both HistoryState.UNDO and VideoState.VIDEO_START still post
        // it only once.
        if (eventSetInterface.hasInitCall("HistoryState.UNDO") || eventSetInterface.hasInitCall("HistoryState.REDO")
                || eventSetInterface.hasInitCall("HistoryState.HISTORY_CREATED") || eventSetInterface.hasInitCall("TrimSettings.MUTE_STATE")
                || eventSetInterface.hasInitCall("VideoState.VIDEO_START") || eventSetInterface.hasInitCall("VideoState.VIDEO_STOP")
                || eventSetInterface.hasInitCall("BackgroundRemovalSettings.REMOVE_BACKGROUND")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable(){
                public void run() {
                    panel.onMenuChanged();
                }
            });
        }
    }

    private static void applyBackgroundRemovalAvailable(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((MenuToolPanel) object).onBackgroundRemovalAvailable();
    }

    private static void applyBackgroundRemovalUnavailable(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((MenuToolPanel) object).onBackgroundRemovalUnavailable();
    }

    /**
     * Defers the quick-option refresh through setTimeOut instead of calling the panel directly,
     * but only for calls that are not synchronous.
     */
    private static void applyQuickOptionVisibilitySchedule(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        MenuToolPanel menuToolPanel = (MenuToolPanel) object;
        // With isSyncCall true nothing happens at all; the panel is cast but never used.
        if (isSyncCall) {
            return;
        } else {
            eventSetInterface.setTimeOut(30, menuToolPanel, changeQuickOptionVisibility);
        }
    }

    /**
     * This method and the five that follow have identical bodies calling onMenuChanged. Because
     * each is separate, one event's handling can change without touching the others.
     */
    private static void applyMenuChangedOnVideoStart(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((MenuToolPanel) object).onMenuChanged();
    }

    private static void applyMenuChangedOnRedo(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((MenuToolPanel) object).onMenuChanged();
    }

    private static void applyMenuChangedOnVideoStop(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((MenuToolPanel) object).onMenuChanged();
    }

    private static void applyMenuChangedOnRemoveBackground(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((MenuToolPanel) object).onMenuChanged();
    }

    private static void applyMenuChangedOnTrimMute(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((MenuToolPanel) object).onMenuChanged();
    }

    private static void applyMenuChangedOnUndo(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((MenuToolPanel) object).onMenuChanged();
    }

    // Entry points used by the call dispatcher classes.
    public static void dispatchMenuChangedOnUndo(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $MenuToolPanel_EventAccessor.applyMenuChangedOnUndo(eventSetInterface, object, isSyncCall); }
    /**
     * Forwards unchanged to applyInitCalls. Like every wrapper here it adds no logic, so behavior
     * lives in the private apply methods.
     */
    public static void dispatchInitCalls(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $MenuToolPanel_EventAccessor.applyInitCalls(eventSetInterface, object, isSyncCall); }
    public static void dispatchBackgroundRemovalUnavailable(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $MenuToolPanel_EventAccessor.applyBackgroundRemovalUnavailable(eventSetInterface, object, isSyncCall); }
    /**
     * The only wrapper without isSyncCall, matching the two-argument applyQuickOptionVisibility.
     */
    public static void dispatchQuickOptionVisibility(EventSetInterface eventSetInterface, Object object) { $MenuToolPanel_EventAccessor.applyQuickOptionVisibility(eventSetInterface, object); }
    public static void dispatchMenuChanged(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $MenuToolPanel_EventAccessor.applyMenuChanged(eventSetInterface, object, isSyncCall); }
    public static void dispatchMenuChangedOnTrimMute(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $MenuToolPanel_EventAccessor.applyMenuChangedOnTrimMute(eventSetInterface, object, isSyncCall); }
    public static void dispatchMenuChangedOnRedo(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $MenuToolPanel_EventAccessor.applyMenuChangedOnRedo(eventSetInterface, object, isSyncCall); }
    public static void dispatchBackgroundRemovalAvailable(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $MenuToolPanel_EventAccessor.applyBackgroundRemovalAvailable(eventSetInterface, object, isSyncCall); }
    public static void dispatchMenuChangedOnVideoStart(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $MenuToolPanel_EventAccessor.applyMenuChangedOnVideoStart(eventSetInterface, object, isSyncCall); }
    /**
     * Passes isSyncCall through untouched, which applyQuickOptionVisibilitySchedule relies on to
     * decide whether to schedule.
     */
    public static void dispatchQuickOptionVisibilitySchedule(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $MenuToolPanel_EventAccessor.applyQuickOptionVisibilitySchedule(eventSetInterface, object, isSyncCall); }
    public static void dispatchMenuChangedOnVideoStop(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $MenuToolPanel_EventAccessor.applyMenuChangedOnVideoStop(eventSetInterface, object, isSyncCall); }
    public static void dispatchMenuChangedOnRemoveBackground(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $MenuToolPanel_EventAccessor.applyMenuChangedOnRemoveBackground(eventSetInterface, object, isSyncCall); }
}
