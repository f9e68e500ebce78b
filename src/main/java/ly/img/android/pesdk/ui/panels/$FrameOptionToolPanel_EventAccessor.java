/*
 * Routes events for FrameOptionToolPanel. Seven keys (frame config, three history events, two
 * layer-list events and a tool-stack change) map to Call objects in the main-thread table, while
 * the synchrony and worker tables stay empty. Private helpers cast the model and call the panel's
 * refresh, history, seek-bar and layer-order methods. A tool-stack change is not handled at once:
 * it schedules changeQuickOptionVisibility through the caller's setTimeOut with 30. The init
 * dispatcher replays any flagged keys on the main thread, and the public static methods forward
 * their arguments unchanged to the helpers.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.clicks.EditorActivityCall;
import app.clicks.EditorMenuCall;
import app.clicks.EditorToolCall;
import app.clicks.LayerEventCall;
import app.clicks.MenuEventCall;
import app.clicks.OverlayEventCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

public class $FrameOptionToolPanel_EventAccessor implements EventAccessorInterface {
    /**
     * Never filled, so this panel has no keys in the synchronous table.
     */
    private final static HashMap<String, EventAccessorInterface.Call> synchronyCalls = new HashMap<>();
    /**
     * Holds every key this panel handles; the init dispatcher checks exactly these seven keys.
     */
    private final static HashMap<String, EventAccessorInterface.Call> mainThreadCalls = new HashMap<>();

    static {
        mainThreadCalls.put(
                "FrameSettings.FRAME_CONFIG",
                new EditorToolCall(25)
        );
        mainThreadCalls.put(
                "HistoryState.HISTORY_CREATED",
                new EditorMenuCall(26)
        );
        mainThreadCalls.put(
                "HistoryState.REDO",
                new EditorActivityCall(28)
        );
        mainThreadCalls.put(
                "HistoryState.UNDO",
                new MenuEventCall(29)
        );
        mainThreadCalls.put(
                "LayerListSettings.LAYER_LIST",
                new OverlayEventCall(29)
        );
        mainThreadCalls.put(
                "LayerListSettings.SELECTED_LAYER",
                new LayerEventCall(27)
        );
        mainThreadCalls.put(
                "UiStateMenu.TOOL_STACK_CHANGED",
                new EditorToolCall(26)
        );
    }

    private final static HashMap<String, EventAccessorInterface.Call> workerThreadCalls = new HashMap<>();

    /**
     * Returned by getInitCall and shared by all instances of this accessor.
     */
    private static EventAccessorInterface.Call initCall =
            new EditorMenuCall(27);

    @NonNull
    @Override
    public Map<String, EventAccessorInterface.Call> getSynchronyCalls() {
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

    @NonNull
    @Override
    public EventAccessorInterface.Call getInitCall() {
        return initCall;
    }

    /**
     * Forwards to refresh; the init dispatcher calls the same method for
     * FrameSettings.FRAME_CONFIG.
     */
    private static void refreshPanel(
            EventSetInterface caller, Object model, boolean remove) {
        FrameOptionToolPanel object = (FrameOptionToolPanel) model;
        object.refresh();
    }

    /**
     * Has the two-argument timeout callback shape. It reads UiStateMenu when the timeout fires
     * rather than when it is scheduled, so the visibility change uses the menu state current at
     * that moment.
     */
    private static final EventSetInterface.TimeOutCallback changeQuickOptionVisibility = (caller, model) -> {
        FrameOptionToolPanel object = (FrameOptionToolPanel) model;
        object.changeQuickOptionVisibility(caller.getStateModel(UiStateMenu.class));
    };

    /**
     * Only the history update; the next two helpers also update the seek bar.
     */
    private static void runOnHistoryChanged(
            EventSetInterface caller, Object model, boolean remove) {
        FrameOptionToolPanel object = (FrameOptionToolPanel) model;
        object.onHistoryChanged(caller.getStateModel(HistoryState.class));
    }

    /**
     * Calls onHistoryChanged first, so updateSeekBarView runs only after the panel has been given
     * the new HistoryState.
     */
    private static void runUpdateHistoryAndSeekBarAlt(
            EventSetInterface caller, Object model, boolean remove) {
        FrameOptionToolPanel object = (FrameOptionToolPanel) model;
        object.onHistoryChanged(caller.getStateModel(HistoryState.class));
        object.updateSeekBarView();
    }


    /**
     * Same body as runUpdateHistoryAndSeekBarAlt; reached only through updateHistoryAndSeekBar.
     */
    private static void runUpdateHistoryAndSeekBar(
            EventSetInterface caller, Object model, boolean remove) {
        FrameOptionToolPanel object = (FrameOptionToolPanel) model;
        object.onHistoryChanged(caller.getStateModel(HistoryState.class));
        object.updateSeekBarView();
    }

    /**
     * Reached only through onLayerOrderChange3.
     */
    private static void runOnLayerOrderChangeA(
            EventSetInterface caller, Object model, boolean remove) {
        FrameOptionToolPanel object = (FrameOptionToolPanel) model;
        object.onLayerOrderChange();
    }

    /**
     * Reached only through onLayerOrderChangeAlt.
     */
    private static void runOnLayerOrderChangeB(
            EventSetInterface caller, Object model, boolean remove) {
        FrameOptionToolPanel object = (FrameOptionToolPanel) model;
        object.onLayerOrderChange();
    }

    private static void runScheduleQuickOptionUpdate(
            EventSetInterface caller, Object model, boolean remove) {
        FrameOptionToolPanel object = (FrameOptionToolPanel) model;
        // When remove is true, nothing is scheduled. Otherwise the visibility change is deferred
        // through setTimeOut with 30 instead of running now.
        if (remove) {
            return;
        }
        caller.setTimeOut(30, object, changeQuickOptionVisibility);
    }

    // Init call: runs the handler of every event the caller reports through hasInitCall.
    private static void runHandleFrameStateChanges(
            EventSetInterface caller, Object model, boolean remove) {
        //noinspection ConstantConditions
        final FrameOptionToolPanel object = (FrameOptionToolPanel) model;
        // This branch calls only onHistoryChanged; unlike updateHistoryAndSeekBar, it does not
        // update the seek bar.
        if (caller.hasInitCall("HistoryState.UNDO")
                || caller.hasInitCall("HistoryState.REDO")
                || caller.hasInitCall("HistoryState.HISTORY_CREATED")
                ) {
            ThreadUtils.runOnMainThread(
                    new ThreadUtils.MainThreadRunnable() {
                        @Override
                        public void run() {
                            //noinspection ConstantConditions
                            object.onHistoryChanged(caller.getStateModel(HistoryState.class));
                        }
                    });
        }

        // Either layer-list key posts a single onLayerOrderChange.
        if (caller.hasInitCall("LayerListSettings.LAYER_LIST")
                || caller.hasInitCall("LayerListSettings.SELECTED_LAYER")
                ) {
            ThreadUtils.runOnMainThread(
                    new ThreadUtils.MainThreadRunnable() {
                        @Override
                        public void run() {
                            //noinspection ConstantConditions
                            object.onLayerOrderChange();
                        }
                    });
        }

        // Replays the frame-config handler by posting refresh.
        if (caller.hasInitCall("FrameSettings.FRAME_CONFIG")) {
            ThreadUtils.runOnMainThread(
                    new ThreadUtils.MainThreadRunnable() {
                        @Override
                        public void run() {
                            object.refresh();
                        }
                    });
        }

        // Here setTimeOut is called from inside the posted runnable, so the timeout is scheduled
        // on the main thread and the visibility change waits for it. Example: flagging UNDO and
        // TOOL_STACK_CHANGED posts two runnables, and the second one only schedules the callback.
        if (caller.hasInitCall("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(
                    new ThreadUtils.MainThreadRunnable() {
                        @Override
                        public void run() {
                            //noinspection ConstantConditions
                            caller.setTimeOut(30, object, changeQuickOptionVisibility);
                        }
                    });
        }
    }

    /**
     * Each public entry point from here down passes its arguments straight through; synchrony
     * arrives in the helper's remove parameter, which only runScheduleQuickOptionUpdate reads.
     */
    public static void refresh2(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        refreshPanel(caller, model, synchrony);
    }

    public static void onLayerOrderChange3(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        runOnLayerOrderChangeA(caller, model, synchrony);
    }

    public static void onLayerOrderChangeAlt(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        runOnLayerOrderChangeB(caller, model, synchrony);
    }

    public static void scheduleQuickOptionUpdate(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        runScheduleQuickOptionUpdate(caller, model, synchrony);
    }

    public static void updateHistoryAndSeekBar(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        runUpdateHistoryAndSeekBar(caller, model, synchrony);
    }

    public static void updateHistoryAndSeekBarAlt(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        runUpdateHistoryAndSeekBarAlt(caller, model, synchrony);
    }

    /**
     * Entry point for the init replay in runHandleFrameStateChanges.
     */
    public static void handleFrameStateChanges(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        runHandleFrameStateChanges(caller, model, synchrony);
    }

    public static void onHistoryChanged2(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        runOnHistoryChanged(caller, model, synchrony);
    }
}
