/*
 * Registers UILayer for the EditorShowState.TRANSFORMATION event. The callback casts the component
 * to UILayer and calls onTransformationUpdated with the caller's EditorShowState model. The key
 * goes only into the synchrony table, so the main-thread and worker-thread tables stay empty. The
 * init call runs the same update directly on the calling thread, but only when the caller's
 * hasInitCall check for that key passes.
 */
package ly.img.android.pesdk.backend.layer.base;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowState;

/**
 * This class contains the information
 * for all component class to get subscriptions.
 */
public class $UILayer_EventAccessor implements EventAccessorInterface {
    private static final HashMap<String, Call> synchronyCalls = new HashMap<>();
    private static final HashMap<String, Call> mainThreadCalls = new HashMap<>();
    private static final HashMap<String, Call> workerThreadCalls = new HashMap<>();
    private static Call initCall;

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

    private static void transformationUpdatedIfInitialized(EventSetInterface caller, Object component, boolean assertExecution)
    {
        UILayer layer = (UILayer) component;
        // If this is false, the layer keeps its initial permanent transformation until the event
        // itself fires.
        if(caller.hasInitCall("EditorShowState.TRANSFORMATION")) {
            layer.onTransformationUpdated(caller.getStateModel(EditorShowState.class));
        }
    }

    private static void transformationUpdated(EventSetInterface caller, Object component, boolean assertExecution)
    {
        ((UILayer)component).onTransformationUpdated(caller.getStateModel(EditorShowState.class));
    }

    /**
     * Register all the events.
     */
    static {
        // Unlike the GlLayerBase accessor, this key is registered as a synchrony call rather than
        // a main-thread call.
        synchronyCalls.put("EditorShowState.TRANSFORMATION", $UILayer_EventAccessor::transformationUpdated);
        initCall = $UILayer_EventAccessor::transformationUpdatedIfInitialized;
    }

}
