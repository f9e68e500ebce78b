/*
 * Connects the event system to an EditorRootView. Each static dispatch method casts the passed
 * context to EditorRootView, pulls the ProgressState model from the event set and calls
 * onExportStateChanged or onLoadingDataStateChanged. The static block fills lookup tables keyed by
 * event name, and the getters return these same objects, so every instance of this accessor
 * exposes one shared set of maps and one init call. Only the main-thread table has entries; the
 * synchronous and worker-thread tables stay empty.
 */
package ly.img.android.pesdk.ui.widgets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.ui.panels.EventCallDispatcher;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallD;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallE;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallG;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallH;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Event Accessor for class ly.img.android.pesdk.ui.widgets.EditorRootView.
 */
public class $EditorRootView_EventAccessor implements EventAccessorInterface {

    /**
     * Event-name keyed tables; being static, they are filled once when the class is initialized
     * and shared by all instances.
     */
    @NonNull
    private static final HashMap<String, Call> synchronyCalls;
    @NonNull
    private static final HashMap<String, Call> mainThreadCalls;
    @NonNull
    private static final HashMap<String, Call> workerThreadCalls;
    /**
     * Not final, but assigned only in the static block, so it is set before any getter can run.
     */
    @NonNull
    private static Call initCall;

    /**
     * The context must be the EditorRootView receiving the event; any other type makes the cast
     * throw ClassCastException. The async flag is not read.
     */
    public static void dispatchExportStateUpdate(@NonNull EventSetInterface eventSet, @Nullable Object context, boolean async) {
        EditorRootView pointerClass = (EditorRootView) context;
        ProgressState caller = eventSet.getStateModel(ProgressState.class);
        pointerClass.onExportStateChanged(caller);
    }

    /**
     * Runs the handlers of the events that have an init call on the main thread.
     */
    public static void dispatchStateChangesOnMainThread(@NonNull final EventSetInterface eventSet, @Nullable Object context, boolean async) {
        final EditorRootView pointerClass = (EditorRootView) context;

        // Export start and finish share one handler, so one of these keys or both together post a
        // single onExportStateChanged call.
        if (eventSet.hasInitCall("ProgressState.EXPORT_START") || eventSet.hasInitCall("ProgressState.EXPORT_FINISH")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // The ProgressState lookup happens when the runnable runs on the main thread,
                    // not when it is posted.
                    ProgressState caller = eventSet.getStateModel(ProgressState.class);
                    pointerClass.onExportStateChanged(caller);
                }
            });
        }
        // Checked separately from the export group, so an event set holding both kinds of init
        // call posts two runnables, the export one first.
        if (eventSet.hasInitCall("ProgressState.LOADING_START") || eventSet.hasInitCall("ProgressState.LOADING_FINISH")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    ProgressState caller = eventSet.getStateModel(ProgressState.class);
                    pointerClass.onLoadingDataStateChanged(caller);
                }
            });
        }
    }

    /**
     * Same body as dispatchExportStateUpdate; both end in onExportStateChanged with the current
     * ProgressState.
     */
    public static void dispatchExportStateRefresh(@NonNull EventSetInterface eventSet, @Nullable Object context, boolean async) {
        EditorRootView pointerClass = (EditorRootView) context;
        ProgressState caller = eventSet.getStateModel(ProgressState.class);
        pointerClass.onExportStateChanged(caller);
    }

    public static void dispatchLoadingDataStateChanged(@NonNull EventSetInterface eventSet, @Nullable Object context, boolean async) {
        EditorRootView pointerClass = (EditorRootView) context;
        ProgressState caller = eventSet.getStateModel(ProgressState.class);
        pointerClass.onLoadingDataStateChanged(caller);
    }

    /**
     * Same body as dispatchLoadingDataStateChanged: both fetch ProgressState and call
     * onLoadingDataStateChanged.
     */
    public static void dispatchLoadingDataStateRefresh(@NonNull EventSetInterface eventSet, @Nullable Object context, boolean async) {
        EditorRootView pointerClass = (EditorRootView) context;
        ProgressState caller = eventSet.getStateModel(ProgressState.class);
        pointerClass.onLoadingDataStateChanged(caller);
    }

    static {
        synchronyCalls = new HashMap<>();

        mainThreadCalls = new HashMap<>();
        // Each key gets its own Call object; these four keys are exactly the ones
        // dispatchStateChangesOnMainThread checks.
        mainThreadCalls.put("ProgressState.EXPORT_FINISH", new ToolPanelEventCallH(6));
        mainThreadCalls.put("ProgressState.EXPORT_START", new ToolPanelEventCallG(9));
        mainThreadCalls.put("ProgressState.LOADING_FINISH", new ToolPanelEventCallD(11));
        mainThreadCalls.put("ProgressState.LOADING_START", new EventCallDispatcher(10));

        workerThreadCalls = new HashMap<>();

        initCall = new ToolPanelEventCallE(10);
    }

    @Override
    @NonNull
    public Map<String, Call> getMainThreadCalls() {
        // Returns the static map itself, not a copy, so a change made through this reference
        // affects every accessor instance.
        return mainThreadCalls;
    }

    @Override
    @NonNull
    public Map<String, Call> getSynchronyCalls() {
        return synchronyCalls;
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
