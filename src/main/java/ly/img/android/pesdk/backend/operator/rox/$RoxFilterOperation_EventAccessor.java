/*
 * Connects filter state events to a RoxFilterOperation, which arrives as an Object and is cast
 * before each call. Only the synchrony map is filled, with FilterSettings.FILTER and
 * FilterSettings.INTENSITY, and both end in flagAsDirty; the init call checks the same two names.
 * The getters return the shared static maps and init call, so all instances behave alike.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;

/**
 * Binds state events to {@link RoxFilterOperation}.
 */
public class $RoxFilterOperation_EventAccessor implements EventAccessorInterface {
    private final static HashMap<String, Call> synchronyCalls = new HashMap<String, Call>();
    private final static HashMap<String, Call> mainThreadCalls = new HashMap<String, Call>();
    private final static HashMap<String, Call> workerThreadCalls = new HashMap<String, Call>();
    private static Call initCall;
    static {
        // The same two names are tested in markDirtyIfInitCall, so changing a key here needs the
        // matching change there.
        synchronyCalls.put("FilterSettings.FILTER",$RoxFilterOperation_EventAccessor::markDirtyOnChange);
        synchronyCalls.put("FilterSettings.INTENSITY",$RoxFilterOperation_EventAccessor::markDirty);
        initCall = $RoxFilterOperation_EventAccessor::markDirtyIfInitCall;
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


    /**
     * Runs as the init call. If either filter event has an init call, flagAsDirty is called once;
     * the || stops at the first match, so when FILTER is reported the INTENSITY check is skipped.
     */
    public static void markDirtyIfInitCall(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        RoxFilterOperation myOperation = (RoxFilterOperation) myOwnOperation;
        if(myOwnEventSet.hasInitCall("FilterSettings.FILTER") || myOwnEventSet.hasInitCall("FilterSettings.INTENSITY")) {
            myOperation.flagAsDirty();
        }
    }
    public static void markDirty(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxFilterOperation) myOwnOperation).flagAsDirty();
    }
    public static void markDirtyOnChange(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxFilterOperation) myOwnOperation).flagAsDirty();
    }

}
