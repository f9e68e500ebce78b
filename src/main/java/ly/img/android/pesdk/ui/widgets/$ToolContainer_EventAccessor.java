/*
 * Connects the UiStateMenu tool-stack event to a ToolContainer. The dispatch methods cast the
 * context to ToolContainer, fetch the UiStateMenu model and call onToolStackChanged. The static
 * block registers only the TOOL_STACK_CHANGED key in the main-thread table and sets the init call,
 * while the synchronous and worker-thread tables stay empty.
 */
package ly.img.android.pesdk.ui.widgets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.EventCallDispatcher;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallE;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Event Accessor for class ly.img.android.pesdk.ui.widgets.ToolContainer.
 */
public class $ToolContainer_EventAccessor implements EventAccessorInterface {

    @NonNull
    private static final HashMap<String, Call> synchronyCalls;
    @NonNull
    private static final HashMap<String, Call> mainThreadCalls;
    @NonNull
    private static final HashMap<String, Call> workerThreadCalls;
    @NonNull
    private static Call initCall;

    /**
     * Does nothing when dispatched asynchronously.
     */
    public static void dispatchToolStackChanged(@NonNull final EventSetInterface eventSet, @Nullable final Object context, final boolean async) {
        // The cast runs before the async check, so a context of the wrong type throws
        // ClassCastException even on an asynchronous call that would otherwise return at once.
        final ToolContainer pointerClass = (ToolContainer) context;
        if (async) {
            return;
        }
        // Reached only on a synchronous dispatch, so the handler runs on the calling thread.
        UiStateMenu caller = eventSet.getStateModel(UiStateMenu.class);
        pointerClass.onToolStackChanged(caller);
    }

    /**
     * Runs the handler on the main thread if the event has an init call.
     */
    public static void dispatchToolStackChangedOnMainThread(@NonNull final EventSetInterface eventSet, @Nullable Object context, boolean async) {
        final ToolContainer pointerClass = (ToolContainer) context;

        // Without an init call for this key nothing is posted and the method returns having done
        // nothing.
        if (eventSet.hasInitCall("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    UiStateMenu caller = eventSet.getStateModel(UiStateMenu.class);
                    pointerClass.onToolStackChanged(caller);
                }
            });
        }
    }

    static {
        synchronyCalls = new HashMap<>();

        mainThreadCalls = new HashMap<>();
        // The only main-thread key, the same one dispatchToolStackChangedOnMainThread checks.
        mainThreadCalls.put("UiStateMenu.TOOL_STACK_CHANGED", new EventCallDispatcher(12));

        workerThreadCalls = new HashMap<>();

        initCall = new ToolPanelEventCallE(12);
    }

    @Override
    @NonNull
    public Map<String, Call> getMainThreadCalls() {
        // The static map is returned as is and shared by every instance.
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
