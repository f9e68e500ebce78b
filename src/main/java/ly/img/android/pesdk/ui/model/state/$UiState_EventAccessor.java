/*
 * Connects a UiState instance to the "UiStateMenu.TOOL_STACK_CHANGED" event. Its only handler sits
 * in the synchrony map, while the main-thread and worker-thread maps stay empty. Both the event
 * handler and the init call pass the current UiStateMenu model to UiState.setToolState. The init
 * call runs that update directly on the calling thread, and only when the caller reports an init
 * call for that event name.
 */
package ly.img.android.pesdk.ui.model.state;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;

@SuppressWarnings({"WeakerAccess", "unused"})
public class $UiState_EventAccessor implements EventAccessorInterface {


    private static final HashMap<String, Call> synchronyCalls = new HashMap<String, Call>();
    private static final HashMap<String, Call> mainThreadCalls = new HashMap<String, Call>();
    private static final HashMap<String, Call> workerThreadCalls = new HashMap<String, Call>();
    private static Call initCall;

    static {
        synchronyCalls.put("UiStateMenu.TOOL_STACK_CHANGED",
                $UiState_EventAccessor::onToolStateChangedEvent);
        initCall = $UiState_EventAccessor::onToolStateInit;
    }

    public $UiState_EventAccessor() {}

    private static void onToolStateChangedEvent(EventSetInterface caller, final Object obj,
                                                boolean callFromInit) {
        final UiState uiState = (UiState) obj;
        // Initialization is left to onToolStateInit, which applies the same update.
        if (callFromInit) {
            return;
        }

        uiState.setToolState(caller.getStateModel(UiStateMenu.class));
    }

    private static void onToolStateInit(EventSetInterface caller, final Object obj,
                                        boolean callFromInit) {
        final UiState uiState = (UiState) obj;
        if (caller.hasInitCall("UiStateMenu.TOOL_STACK_CHANGED")) {
            // Unlike the menu accessor, this update is not posted to another thread; it runs
            // inside the init call itself.
            uiState.setToolState(caller.getStateModel(UiStateMenu.class));
        }
    }

    @NonNull
    @Override
    public Map<String, Call> getSynchronyCalls() {
        return synchronyCalls;
    }

    @NonNull
    @Override
    public Map<String, Call> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @NonNull
    @Override
    public Map<String, Call> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    @NonNull
    @Override
    public Call getInitCall() {
        return initCall;
    }
}
