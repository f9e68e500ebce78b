/*
 * Links EditorShowState.PREVIEW_DIRTY to flagAsDirty on a RoxScreenOperation. The synchrony map
 * holds that single entry, and the init call flags the operation if the event set reports an init
 * call for the same name. All maps and the init call are static, so every accessor instance shares
 * them.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;

/**
 * Binds state events to {@link RoxScreenOperation}.
 */
public class $RoxScreenOperation_EventAccessor implements EventAccessorInterface {
    private final static HashMap<String, Call> synchronyCalls = new HashMap<String, Call>();
    private final static HashMap<String, Call> mainThreadCalls = new HashMap<String, Call>();
    private final static HashMap<String, Call> workerThreadCalls = new HashMap<String, Call>();
    private static Call initCall;
    static {
        synchronyCalls.put("EditorShowState.PREVIEW_DIRTY",$RoxScreenOperation_EventAccessor::markDirty);
        initCall = $RoxScreenOperation_EventAccessor::markDirtyIfInitCall;
    }

    @Override
    @NonNull
    public Call getInitCall() {
        return initCall;
    }

    @Override
    @NonNull
    public Map<String, Call> getSynchronyCalls() {
        return synchronyCalls;
    }

    @Override
    @NonNull
    public Map<String, Call> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    @NonNull
    public Map<String, Call> getWorkerThreadCalls() {
        return workerThreadCalls;
    }


    public static void markDirty(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxScreenOperation) myOwnOperation).flagAsDirty();
    }
    /**
     * With no init call for EditorShowState.PREVIEW_DIRTY, the method returns without touching the
     * operation; otherwise it has the same effect as markDirty.
     */
    public static void markDirtyIfInitCall(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        RoxScreenOperation myOperation = (RoxScreenOperation) myOwnOperation;
        if(myOwnEventSet.hasInitCall("EditorShowState.PREVIEW_DIRTY")) {
            myOperation.flagAsDirty();
        }
    }

}
