/*
 * Connects a StickerOptionToolPanel to the editor's event system by event name. Two layer events,
 * touch end and reselection, are registered for synchronous delivery. History, sticker
 * configuration and color, background-removal, layer-list and tool-stack events go to the
 * main-thread map, and the worker-thread map stays empty. The private apply methods cast the
 * Object argument to StickerOptionToolPanel and then either call a panel method directly or
 * schedule one of two shared timeout callbacks through setTimeOut: one for quick-option
 * visibility, one for saving history after a touch. The two two-argument apply methods read
 * UiStateMenu from the event set and hand it to the panel, and the public dispatch wrappers at the
 * end forward to all these methods.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.clicks.EditorToolCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.operator.rox.HistoryTouchEndCallback;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Holds no instance state; every instance hands out the same static maps and init call.
 */
public class $StickerOptionToolPanel_EventAccessor implements EventAccessorInterface {

    /**
     * Shared by all panels; setTimeOut receives the panel separately, so one callback object
     * serves every panel.
     */
    private static final EventSetInterface.TimeOutCallback changeQuickOptionVisibility = new TimeOutDispatcher(1);
    /**
     * Second shared callback, scheduled by applyTouchEndSaveSchedule, applyHistorySaveSchedule and
     * the last replay branch of applyInitCalls.
     */
    private static final EventSetInterface.TimeOutCallback saveHistoryOnTouchEnd = new HistoryTouchEndCallback(2);
    /**
     * Unlike the menu panel's accessor, this map is filled: the two layer events below are
     * registered here rather than in mainThreadCalls.
     */
    private static final HashMap<String, EventAccessorInterface.Call> synchronyCalls;
    private static final HashMap<String, EventAccessorInterface.Call> mainThreadCalls;
    private static final HashMap<String, EventAccessorInterface.Call> workerThreadCalls;
    private static Call initCall;

    static {
        synchronyCalls = new HashMap<String, EventAccessorInterface.Call>();
        // These two keys appear only in synchronyCalls, never in the main-thread map.
        synchronyCalls.put("EditorShowState.LAYER_TOUCH_END", new ToolPanelEventCallG(1));
        synchronyCalls.put("LayerListSettings.RESELECTED_LAYER", new ToolPanelEventCallD(3));
        mainThreadCalls = new HashMap<String, EventAccessorInterface.Call>();
        // Keys must equal the fired event names exactly, since HashMap matching is by string
        // equality. A nested owner such as ImageStickerLayerSettings.SpriteLayer is simply part of
        // the string.
        mainThreadCalls.put("HistoryState.HISTORY_CREATED", new EventCallDispatcher(4));
        mainThreadCalls.put("HistoryState.REDO", new ToolPanelEventCallE(2));
        mainThreadCalls.put("HistoryState.UNDO", new ToolPanelEventCallF(2));
        mainThreadCalls.put("ImageStickerLayerSettings.BG_REMOVAL_SUPPORTED", new ToolPanelEventCallH(0));
        mainThreadCalls.put("ImageStickerLayerSettings.BG_REMOVAL_UNSUPPORTED", new ToolPanelEventCallG(2));
        mainThreadCalls.put("ImageStickerLayerSettings.CONFIG", new ToolPanelEventCallD(4));
        mainThreadCalls.put("ImageStickerLayerSettings.REMOVE_BACKGROUND", new ToolPanelEventCallF(0));
        mainThreadCalls.put("ImageStickerLayerSettings.SpriteLayer.COLORIZE_COLOR", new EditorToolCall(29));
        mainThreadCalls.put("ImageStickerLayerSettings.SpriteLayer.SOLID_COLOR", new ToolPanelEventCallG(0));
        mainThreadCalls.put("LayerListSettings.LAYER_LIST", new ToolPanelEventCallD(2));
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER", new EventCallDispatcher(3));
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new ToolPanelEventCallE(1));
        // Left empty: nothing here is registered for worker-thread delivery.
        workerThreadCalls = new HashMap<String, EventAccessorInterface.Call>();
        // Not final, but as a private field it is assigned only here, in the static initializer.
        initCall = new ToolPanelEventCallF(1);
    }

    @NonNull
    @Override
    public EventAccessorInterface.Call getInitCall() {
        return initCall;
    }

    @NonNull
    @Override
    public Map<String, EventAccessorInterface.Call> getSynchronyCalls() {
        // Returns the static map itself, not a copy, so changes made by a caller affect every
        // instance.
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
     * Reads UiStateMenu from the event set at the moment it runs and passes it to
     * changeQuickOptionVisibility. Unlike the event handlers, it has no isSyncCall parameter.
     */
    private static void applyQuickOptionVisibility(EventSetInterface eventSetInterface, Object object) {
        ((StickerOptionToolPanel) object).changeQuickOptionVisibility(eventSetInterface.getStateModel(UiStateMenu.class));
    }

    private static void applyBackgroundRemovalToggle(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((StickerOptionToolPanel) object).onBackgroundRemovalToggle();
    }

    // Replays every event that was already fired before the panel was attached.
    private static void applyInitCalls(final EventSetInterface eventSetInterface, final Object object, boolean isSyncCall) {
        // Cast once, and made final so the anonymous runnables below can capture it.
        final StickerOptionToolPanel panel = (StickerOptionToolPanel) object;

        // Either background-removal key leads to a single onBackgroundRemovalStatusChanged
        // request, even if both are present.
        if (eventSetInterface.hasInitCall("ImageStickerLayerSettings.BG_REMOVAL_SUPPORTED") || eventSetInterface.hasInitCall("ImageStickerLayerSettings.BG_REMOVAL_UNSUPPORTED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable(){
                public void run() {
                    panel.onBackgroundRemovalStatusChanged();
                }
            });
        }
        if (eventSetInterface.hasInitCall("ImageStickerLayerSettings.REMOVE_BACKGROUND")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable(){
                public void run() {
                    panel.onBackgroundRemovalToggle();
                }
            });
        }
        // HistoryState is fetched inside the runnable, so the panel gets the model as it stands
        // when the runnable runs on the main thread, not when the check was made.
        if (eventSetInterface.hasInitCall("HistoryState.UNDO") || eventSetInterface.hasInitCall("HistoryState.REDO") || eventSetInterface.hasInitCall("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable(){
                public void run() {
                    panel.onHistoryChanged(eventSetInterface.getStateModel(HistoryState.class));
                }
            });
        }
        if (eventSetInterface.hasInitCall("LayerListSettings.LAYER_LIST") || eventSetInterface.hasInitCall("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable(){
                public void run() {
                    panel.onLayerOrderChange();
                }
            });
        }
        // As with live tool-stack events, the replay only schedules the quick-option callback via
        // setTimeOut with 30 rather than updating the panel at once.
        if (eventSetInterface.hasInitCall("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable(){
                public void run() {
                    eventSetInterface.setTimeOut(30, panel, changeQuickOptionVisibility);
                }
            });
        }
        // Overlaps the history branch above. With an init call for HistoryState.UNDO, both
        // onHistoryChanged and updateSeekBarView are posted, while HistoryState.HISTORY_CREATED
        // alone posts only onHistoryChanged.
        if (eventSetInterface.hasInitCall("HistoryState.REDO") || eventSetInterface.hasInitCall("HistoryState.UNDO")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable(){
                public void run() {
                    panel.updateSeekBarView();
                }
            });
        }
        if (eventSetInterface.hasInitCall("ImageStickerLayerSettings.CONFIG")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable(){
                public void run() {
                    panel.onConfigChange();
                }
            });
        }
        // Colorize and solid-color changes both resolve to the one updateColor request.
        if (eventSetInterface.hasInitCall("ImageStickerLayerSettings.SpriteLayer.COLORIZE_COLOR") || eventSetInterface.hasInitCall("ImageStickerLayerSettings.SpriteLayer.SOLID_COLOR")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable(){
                public void run() {
                    panel.updateColor();
                }
            });
        }
        // Unlike the branches above, this one calls setTimeOut directly on the current thread
        // instead of posting to the main thread; these are the two keys registered in
        // synchronyCalls.
        if (eventSetInterface.hasInitCall("EditorShowState.LAYER_TOUCH_END") || eventSetInterface.hasInitCall("LayerListSettings.RESELECTED_LAYER")) {
            eventSetInterface.setTimeOut(30, panel, saveHistoryOnTouchEnd);
        }
    }

    private static void applyHistoryChanged(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((StickerOptionToolPanel) object).onHistoryChanged(eventSetInterface.getStateModel(HistoryState.class));
    }

    /**
     * Calls onHistoryChanged first, so updateSeekBarView runs only after the panel has received
     * the current HistoryState.
     */
    private static void applyHistoryChangedWithSeekBar(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        StickerOptionToolPanel stickerOptionToolPanel = (StickerOptionToolPanel) object;
        stickerOptionToolPanel.onHistoryChanged(eventSetInterface.getStateModel(HistoryState.class));
        stickerOptionToolPanel.updateSeekBarView();
    }

    private static void applyBackgroundRemovalStatus(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((StickerOptionToolPanel) object).onBackgroundRemovalStatusChanged();
    }

    private static void applyConfigChange(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((StickerOptionToolPanel) object).onConfigChange();
    }

    private static void applyLayerOrderChange(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((StickerOptionToolPanel) object).onLayerOrderChange();
    }

    /**
     * Schedules the quick-option callback for every call, whether or not isSyncCall is set, unlike
     * the MenuToolPanel accessor, which skips synchronous calls.
     */
    private static void applyQuickOptionSchedule(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        eventSetInterface.setTimeOut(30, (StickerOptionToolPanel) object, changeQuickOptionVisibility);
    }

    private static void applyColorUpdate(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((StickerOptionToolPanel) object).updateColor();
    }

    /**
     * Two-argument form like applyQuickOptionVisibility. It hands saveHistoryOnTouchEnd the
     * UiStateMenu model read when it runs, not the HistoryState.
     */
    private static void applySaveHistoryOnTouchEnd(EventSetInterface eventSetInterface, Object object) {
        ((StickerOptionToolPanel) object).saveHistoryOnTouchEnd(eventSetInterface.getStateModel(UiStateMenu.class));
    }

    /**
     * Same body and order as applyHistoryChangedWithSeekBar: history first, then the seek bar.
     */
    private static void applyHistoryChangedWithSeekBarAlt(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        StickerOptionToolPanel stickerOptionToolPanel = (StickerOptionToolPanel) object;
        stickerOptionToolPanel.onHistoryChanged(eventSetInterface.getStateModel(HistoryState.class));
        stickerOptionToolPanel.updateSeekBarView();
    }

    /**
     * Duplicates applyBackgroundRemovalStatus; both only call onBackgroundRemovalStatusChanged and
     * ignore isSyncCall.
     */
    private static void applyBackgroundRemovalStatusUpdate(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((StickerOptionToolPanel) object).onBackgroundRemovalStatusChanged();
    }

    /**
     * Same body as applyColorUpdate; neither uses the event set or isSyncCall.
     */
    private static void applyColorRefresh(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((StickerOptionToolPanel) object).updateColor();
    }

    /**
     * Schedules saveHistoryOnTouchEnd with 30 rather than saving at once; applyHistorySaveSchedule
     * below does exactly the same.
     */
    private static void applyTouchEndSaveSchedule(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        eventSetInterface.setTimeOut(30, (StickerOptionToolPanel) object, saveHistoryOnTouchEnd);
    }

    private static void applyHistorySaveSchedule(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        eventSetInterface.setTimeOut(30, (StickerOptionToolPanel) object, saveHistoryOnTouchEnd);
    }

    /**
     * Same as applyLayerOrderChange; the event set and isSyncCall are not used.
     */
    private static void applyLayerOrderRefresh(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) {
        ((StickerOptionToolPanel) object).onLayerOrderChange();
    }

    // Entry points used by the call dispatcher classes.
    public static void dispatchColorUpdate(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $StickerOptionToolPanel_EventAccessor.applyColorUpdate(eventSetInterface, object, isSyncCall); }
    public static void dispatchLayerOrderChange(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $StickerOptionToolPanel_EventAccessor.applyLayerOrderChange(eventSetInterface, object, isSyncCall); }
    public static void dispatchHistoryChangedWithSeekBar(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $StickerOptionToolPanel_EventAccessor.applyHistoryChangedWithSeekBar(eventSetInterface, object, isSyncCall); }
    public static void dispatchBackgroundRemovalStatus(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $StickerOptionToolPanel_EventAccessor.applyBackgroundRemovalStatus(eventSetInterface, object, isSyncCall); }
    /**
     * One of the two wrappers without isSyncCall, matching the two-argument apply methods.
     */
    public static void dispatchQuickOptionVisibility(EventSetInterface eventSetInterface, Object object) { $StickerOptionToolPanel_EventAccessor.applyQuickOptionVisibility(eventSetInterface, object); }
    public static void dispatchHistoryChanged(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $StickerOptionToolPanel_EventAccessor.applyHistoryChanged(eventSetInterface, object, isSyncCall); }
    public static void dispatchBackgroundRemovalToggle(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $StickerOptionToolPanel_EventAccessor.applyBackgroundRemovalToggle(eventSetInterface, object, isSyncCall); }
    /**
     * Forwards unchanged. The wrappers add no logic, so any change in behavior belongs in the
     * private apply methods.
     */
    public static void dispatchInitCalls(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $StickerOptionToolPanel_EventAccessor.applyInitCalls(eventSetInterface, object, isSyncCall); }
    public static void dispatchBackgroundRemovalStatusUpdate(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $StickerOptionToolPanel_EventAccessor.applyBackgroundRemovalStatusUpdate(eventSetInterface, object, isSyncCall); }
    public static void dispatchHistoryChangedWithSeekBarAlt(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $StickerOptionToolPanel_EventAccessor.applyHistoryChangedWithSeekBarAlt(eventSetInterface, object, isSyncCall); }
    public static void dispatchLayerOrderRefresh(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $StickerOptionToolPanel_EventAccessor.applyLayerOrderRefresh(eventSetInterface, object, isSyncCall); }
    public static void dispatchQuickOptionSchedule(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $StickerOptionToolPanel_EventAccessor.applyQuickOptionSchedule(eventSetInterface, object, isSyncCall); }
    public static void dispatchColorRefresh(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $StickerOptionToolPanel_EventAccessor.applyColorRefresh(eventSetInterface, object, isSyncCall); }
    public static void dispatchTouchEndSaveSchedule(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $StickerOptionToolPanel_EventAccessor.applyTouchEndSaveSchedule(eventSetInterface, object, isSyncCall); }
    /**
     * Two-argument wrapper for the touch-end save; it takes no isSyncCall.
     */
    public static void dispatchSaveHistoryOnTouchEnd(EventSetInterface eventSetInterface, Object object) { $StickerOptionToolPanel_EventAccessor.applySaveHistoryOnTouchEnd(eventSetInterface, object); }
    public static void dispatchConfigChange(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $StickerOptionToolPanel_EventAccessor.applyConfigChange(eventSetInterface, object, isSyncCall); }
    public static void dispatchHistorySaveSchedule(EventSetInterface eventSetInterface, Object object, boolean isSyncCall) { $StickerOptionToolPanel_EventAccessor.applyHistorySaveSchedule(eventSetInterface, object, isSyncCall); }
}
