/*
 * Connects progress events to a ProgressView. Each static dispatch method casts the context to
 * ProgressView, reads the ProgressState model from the event set and passes it to
 * onExportStateChanged or onExportProgressChanged. Several dispatch methods have identical bodies,
 * so different events converge on the export state handler, and in the main-thread path loading
 * start and finish reach that same handler. The static block registers five ProgressState keys in
 * the main-thread table and sets the init call; the synchronous and worker-thread tables stay
 * empty and are returned as shared static maps.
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
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallF;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallG;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallH;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Event Accessor for class ly.img.android.pesdk.ui.widgets.ProgressView.
 */
public class $ProgressView_EventAccessor implements EventAccessorInterface {

    @NonNull
    private static final HashMap<String, Call> synchronyCalls;
    @NonNull
    private static final HashMap<String, Call> mainThreadCalls;
    @NonNull
    private static final HashMap<String, Call> workerThreadCalls;
    @NonNull
    private static Call initCall;

    /**
     * The context must be a ProgressView; any other type makes the cast throw ClassCastException.
     * The async flag is not read.
     */
    public static void dispatchExportStateRefresh(@NonNull EventSetInterface eventSet, @Nullable Object context, boolean async) {
        ProgressView pointerClass = (ProgressView) context;
        ProgressState caller = eventSet.getStateModel(ProgressState.class);
        pointerClass.onExportStateChanged(caller);
    }

    /**
     * Runs the handlers of the events that have an init call on the main thread.
     */
    public static void dispatchStateChangesOnMainThread(@NonNull final EventSetInterface eventSet, @Nullable Object context, boolean async) {
        final ProgressView pointerClass = (ProgressView) context;

        // Loading and export start or finish all drive onExportStateChanged, and any combination
        // of these four init calls posts just one runnable.
        if (eventSet.hasInitCall("ProgressState.EXPORT_START") || eventSet.hasInitCall("ProgressState.EXPORT_FINISH") || eventSet.hasInitCall("ProgressState.LOADING_START") || eventSet.hasInitCall("ProgressState.LOADING_FINISH")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // The ProgressState lookup runs inside the runnable, at the time the main
                    // thread executes it, not when it is posted.
                    ProgressState caller = eventSet.getStateModel(ProgressState.class);
                    pointerClass.onExportStateChanged(caller);
                }
            });
        }
        // Progress is checked separately from the state group, so an event set holding both posts
        // two runnables, the state update first.
        if (eventSet.hasInitCall("ProgressState.EXPORT_PROGRESS")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    ProgressState caller = eventSet.getStateModel(ProgressState.class);
                    pointerClass.onExportProgressChanged(caller);
                }
            });
        }
    }

    public static void dispatchExportStateUpdate(@NonNull EventSetInterface eventSet, @Nullable Object context, boolean async) {
        ProgressView pointerClass = (ProgressView) context;
        ProgressState caller = eventSet.getStateModel(ProgressState.class);
        pointerClass.onExportStateChanged(caller);
    }

    /**
     * Same body as dispatchExportStateUpdate and dispatchExportStateChangedThird; all three end in
     * onExportStateChanged with the current ProgressState.
     */
    public static void dispatchExportStateChangedSecond(@NonNull EventSetInterface eventSet, @Nullable Object context, boolean async) {
        ProgressView pointerClass = (ProgressView) context;
        ProgressState caller = eventSet.getStateModel(ProgressState.class);
        pointerClass.onExportStateChanged(caller);
    }

    public static void dispatchExportStateChangedThird(@NonNull EventSetInterface eventSet, @Nullable Object context, boolean async) {
        ProgressView pointerClass = (ProgressView) context;
        ProgressState caller = eventSet.getStateModel(ProgressState.class);
        pointerClass.onExportStateChanged(caller);
    }

    /**
     * Only this method and the EXPORT_PROGRESS branch of the main-thread dispatcher reach
     * onExportProgressChanged.
     */
    public static void dispatchExportProgressChanged(@NonNull EventSetInterface eventSet, @Nullable Object context, boolean async) {
        ProgressView pointerClass = (ProgressView) context;
        ProgressState caller = eventSet.getStateModel(ProgressState.class);
        pointerClass.onExportProgressChanged(caller);
    }

    static {
        synchronyCalls = new HashMap<>();

        mainThreadCalls = new HashMap<>();
        // Five keys, one for each event the main-thread dispatch method checks, each with its own
        // Call object.
        mainThreadCalls.put("ProgressState.EXPORT_FINISH", new EventCallDispatcher(11));
        mainThreadCalls.put("ProgressState.EXPORT_PROGRESS", new ToolPanelEventCallE(11));
        mainThreadCalls.put("ProgressState.EXPORT_START", new ToolPanelEventCallF(12));
        mainThreadCalls.put("ProgressState.LOADING_FINISH", new ToolPanelEventCallH(8));
        mainThreadCalls.put("ProgressState.LOADING_START", new ToolPanelEventCallG(11));

        workerThreadCalls = new HashMap<>();

        initCall = new ToolPanelEventCallD(13);
    }

    @Override
    @NonNull
    public Map<String, Call> getMainThreadCalls() {
        // Returns the static map itself, so all instances share it and a change through this
        // reference affects every caller.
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
