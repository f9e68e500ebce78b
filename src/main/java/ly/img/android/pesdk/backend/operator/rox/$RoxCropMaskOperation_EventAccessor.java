/*
 * Maps state event names to handlers that call flagAsDirty on a RoxCropMaskOperation, which is
 * passed in as an Object and cast first. A static initializer fills the synchrony map with two
 * entries, ProgressState.EXPORT_START and TransformSettings.ASPECT, and sets the init call, while
 * the main-thread and worker-thread maps stay empty. The four getters return these shared static
 * objects, so every instance of the accessor exposes the same maps and the same init call.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;

/**
 * Binds state events to {@link RoxCropMaskOperation}.
 */
public class $RoxCropMaskOperation_EventAccessor implements EventAccessorInterface {
    /**
     * Keyed by event name and filled once in the static block. The getters return this map by
     * reference, so a change made through any getter is seen by all instances.
     */
    private final static HashMap<String, Call> synchronyCalls = new HashMap<String, Call>();
    private final static HashMap<String, Call> mainThreadCalls = new HashMap<String, Call>();
    private final static HashMap<String, Call> workerThreadCalls = new HashMap<String, Call>();
    private static Call initCall;
    static {
        synchronyCalls.put("ProgressState.EXPORT_START",$RoxCropMaskOperation_EventAccessor::markDirty);
        synchronyCalls.put("TransformSettings.ASPECT",$RoxCropMaskOperation_EventAccessor::markDirtyOnChange);
        initCall = $RoxCropMaskOperation_EventAccessor::markDirtyIfInitCall;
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
        ((RoxCropMaskOperation) myOwnOperation).flagAsDirty();
    }
    public static void markDirtyOnChange(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxCropMaskOperation) myOwnOperation).flagAsDirty();
    }
    /**
     * Init handler that calls flagAsDirty once if the event set reports an init call for either of
     * the two events mapped above. If both are reported it is still called only once, and if
     * neither is reported the method does nothing.
     */
    public static void markDirtyIfInitCall(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        RoxCropMaskOperation myOperation = (RoxCropMaskOperation) myOwnOperation;
        if(myOwnEventSet.hasInitCall("TransformSettings.ASPECT") || myOwnEventSet.hasInitCall("ProgressState.EXPORT_START")) {
            myOperation.flagAsDirty();
        }
    }

}
