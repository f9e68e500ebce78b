/*
 * Connects BrushToolPanel to an event system. String event keys such as "HistoryState.UNDO" map to
 * Call objects in three static tables, one each for synchronous, main-thread and worker-thread
 * delivery, and one init call sits beside them. The private run helpers cast the generic model to
 * BrushToolPanel and call its methods, fetching any state model they need from the caller. The
 * public static methods are thin entry points to those helpers. The init dispatcher replays the
 * handlers for whichever registered keys the caller flags: it posts UI work to the main thread and
 * defers the history save through a timeout of 30. All tables are static, so every instance of
 * this accessor shares them.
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
import ly.img.android.pesdk.backend.operator.rox.a_2;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

public class $BrushToolPanel_EventAccessor implements EventAccessorInterface {
    /**
     * Holds only the layer-touch-end key; every other brush key is in mainThreadCalls, so no key
     * appears in both tables.
     */
    private final static HashMap<String, EventAccessorInterface.Call> synchronyCalls = new HashMap<>();
    /**
     * Covers the color key, the three history keys (created, redo, undo) and the two layer-list
     * keys, each bound to its own Call instance.
     */
    private final static HashMap<String, EventAccessorInterface.Call> mainThreadCalls = new HashMap<>();

    static {
        synchronyCalls.put(
                "EditorShowState.LAYER_TOUCH_END",
                new EditorMenuCall(24)
        );
        mainThreadCalls.put(
                "BrushSettings.COLOR",
                new EditorActivityCall(26)
        );
        mainThreadCalls.put(
                "HistoryState.HISTORY_CREATED",
                new MenuEventCall(27)
        );
        mainThreadCalls.put(
                "HistoryState.REDO",
                new OverlayEventCall(27)
        );
        mainThreadCalls.put(
                "HistoryState.UNDO",
                new LayerEventCall(26)
        );
        mainThreadCalls.put(
                "LayerListSettings.LAYER_LIST",
                new EditorToolCall(24)
        );
        mainThreadCalls.put(
                "LayerListSettings.SELECTED_LAYER",
                new EditorMenuCall(25)
        );
    }

    /**
     * Never filled, so getWorkerThreadCalls hands back an empty map and no brush key is routed to
     * a worker thread.
     */
    private final static HashMap<String, EventAccessorInterface.Call> workerThreadCalls = new HashMap<>();

    /**
     * Single Call returned by getInitCall, shared by all instances of this accessor.
     */
    private static EventAccessorInterface.Call initCall =
            new EditorActivityCall(27);

    @NonNull
    @Override
    public Map<String, EventAccessorInterface.Call> getSynchronyCalls() {
        // Returns the shared static map itself, so any change a caller makes to it is seen by
        // every instance.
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
     * Built once and reused, so both scheduling paths (scheduleSaveHistory and the init
     * dispatcher) pass the same callback object to setTimeOut.
     */
    private static final EventSetInterface.TimeOutCallback saveHistoryOnTouchEnd = new a_2(1);

    /**
     * Has only the two-argument (caller, model) shape of a timeout callback and no flag; it reads
     * UiStateMenu from the caller when it runs and passes it to saveHistoryOnTouchEnd.
     */
    private static void runSaveHistoryOnTouchEnd(
            EventSetInterface caller, Object model) {
        BrushToolPanel object = (BrushToolPanel) model;
        object.saveHistoryOnTouchEnd(caller.getStateModel(UiStateMenu.class));
    }

    /**
     * Does not save directly. It asks the caller to run saveHistoryOnTouchEnd later, handing
     * setTimeOut a value of 30, the panel and the shared callback.
     */
    private static void scheduleSaveHistory(
            EventSetInterface caller, Object model, boolean remove) {
        BrushToolPanel object = (BrushToolPanel) model;
        caller.setTimeOut(
                30,
                object,
                saveHistoryOnTouchEnd);
    }

    /**
     * Needs no state model; it only forwards to updateColorItem.
     */
    private static void runUpdateColorItem(
            EventSetInterface caller, Object model, boolean remove) {
        BrushToolPanel object = (BrushToolPanel) model;
        object.updateColorItem();
    }

    /**
     * Fetches HistoryState from the caller at call time, so the panel receives the current history
     * state rather than one captured earlier.
     */
    private static void runOnHistoryButtonStateChanged(
            EventSetInterface caller, Object model, boolean remove) {
        BrushToolPanel object = (BrushToolPanel) model;
        object.onHistoryButtonStateChanged(caller.getStateModel(HistoryState.class));
    }

    /**
     * Same body as runOnHistoryButtonStateChanged; reached only through
     * onHistoryButtonStateChangedAlt.
     */
    private static void runOnHistoryButtonStateChangedB(
            EventSetInterface caller, Object model, boolean remove) {
        BrushToolPanel object = (BrushToolPanel) model;
        object.onHistoryButtonStateChanged(caller.getStateModel(HistoryState.class));
    }

    /**
     * Same body again; reached only through onHistoryButtonStateChangedSecondary.
     */
    private static void runOnHistoryButtonStateChangedC(
            EventSetInterface caller, Object model, boolean remove) {
        BrushToolPanel object = (BrushToolPanel) model;
        object.onHistoryButtonStateChanged(caller.getStateModel(HistoryState.class));
    }

    /**
     * Reached only through onLayerOrderChangeAlt.
     */
    private static void runOnLayerOrderChangeA(
            EventSetInterface caller, Object model, boolean remove) {
        BrushToolPanel object = (BrushToolPanel) model;
        object.onLayerOrderChange();
    }

    /**
     * Reached only through onLayerOrderChange2.
     */
    private static void runOnLayerOrderChangeB(
            EventSetInterface caller, Object model, boolean remove) {
        BrushToolPanel object = (BrushToolPanel) model;
        object.onLayerOrderChange();
    }

    // Init call: runs the handler of every event the caller reports through hasInitCall.
    private static void dispatchBrushStateChanges(
            EventSetInterface caller, Object model, boolean remove) {
        //noinspection ConstantConditions
        final BrushToolPanel object = (BrushToolPanel) model;
        // Either layer-list key leads to a single onLayerOrderChange, so flagging both keys still
        // posts only one runnable.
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

        // The three history keys collapse into one refresh. HistoryState is read inside the
        // runnable, so it is the state current when the runnable runs on the main thread.
        if (caller.hasInitCall("HistoryState.UNDO")
                || caller.hasInitCall("HistoryState.REDO")
                || caller.hasInitCall("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(
                    new ThreadUtils.MainThreadRunnable() {
                        @Override
                        public void run() {
                            //noinspection ConstantConditions
                            object.onHistoryButtonStateChanged(caller.getStateModel(HistoryState.class));
                        }
                    });
        }

        // This branch is the only one not posted to the main thread: setTimeOut is called directly
        // on the current thread. This key is also the only one kept in synchronyCalls rather than
        // mainThreadCalls.
        if (caller.hasInitCall("EditorShowState.LAYER_TOUCH_END")) {
            caller.setTimeOut(
                    30,
                    object,
                    saveHistoryOnTouchEnd);
        }

        // Example: if the caller flags only BrushSettings.COLOR, the three branches above do
        // nothing and only updateColorItem is posted.
        if (caller.hasInitCall("BrushSettings.COLOR")) {
            ThreadUtils.runOnMainThread(
                    new ThreadUtils.MainThreadRunnable() {
                        @Override
                        public void run() {
                            object.updateColorItem();
                        }
                    });
        }
    }

    /**
     * Each public entry point from here down forwards its three arguments unchanged to one private
     * helper; the argument named synchrony arrives in the helper's remove parameter.
     */
    public static void onHistoryButtonStateChangedAlt(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        runOnHistoryButtonStateChangedB(caller, model, synchrony);
    }

    public static void updateColorItem2(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        runUpdateColorItem(caller, model, synchrony);
    }

    public static void onHistoryButtonStateChanged2(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        runOnHistoryButtonStateChanged(caller, model, synchrony);
    }

    /**
     * Two-argument form, matching runSaveHistoryOnTouchEnd and the timeout callback shape.
     */
    public static void saveHistoryOnTouchEnd2(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model) {
        runSaveHistoryOnTouchEnd(caller, model);
    }

    public static void scheduleSaveHistoryOnTouchEnd(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        scheduleSaveHistory(caller, model, synchrony);
    }

    public static void onLayerOrderChange2(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        runOnLayerOrderChangeB(caller, model, synchrony);
    }

    public static void onHistoryButtonStateChangedSecondary(ly.img.android.pesdk.backend.model.EventSetInterface caller,
                                                            Object model,
                                                            boolean synchrony) {
        runOnHistoryButtonStateChangedC(caller, model, synchrony);
    }

    /**
     * Entry point for the init replay in dispatchBrushStateChanges.
     */
    public static void handleBrushStateChanges(ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model,
                                               boolean synchrony) {
        dispatchBrushStateChanges(caller, model, synchrony);
    }

    public static void onLayerOrderChangeAlt(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        runOnLayerOrderChangeA(caller, model, synchrony);
    }
}
