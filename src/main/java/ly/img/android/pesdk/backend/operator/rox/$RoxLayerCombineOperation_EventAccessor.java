/*
 * Routes five state events, for canvas mode, history creation, the layer list, preview dirtiness
 * and transformation, to flagAsDirty on a RoxLayerCombineOperation. Each event has its own static
 * handler in the synchrony map, but all five make the same call after casting the Object to the
 * operation type. The init call checks the same five names and flags the operation once if any of
 * them has an init call. The maps and init call are static and shared by all accessor instances,
 * and the main-thread and worker-thread maps are left empty.
 */
package ly.img.android.pesdk.backend.operator.rox;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;

/**
 * Binds state events to {@link RoxLayerCombineOperation}.
 */
public class $RoxLayerCombineOperation_EventAccessor implements EventAccessorInterface {
    private final static HashMap<String, Call> synchronyCalls = new HashMap<String, Call>();
    private final static HashMap<String, Call> mainThreadCalls = new HashMap<String, Call>();
    private final static HashMap<String, Call> workerThreadCalls = new HashMap<String, Call>();
    private static Call initCall;
    static {
        // Each key is a State.EVENT name string. HashMap.put replaces any earlier value for the
        // same key, so each name here maps to exactly one handler.
        synchronyCalls.put("EditorShowState.CANVAS_MODE",$RoxLayerCombineOperation_EventAccessor::markDirtyOnCanvasChange);
        synchronyCalls.put("HistoryState.HISTORY_CREATED",$RoxLayerCombineOperation_EventAccessor::markDirtyOnHistoryCreated);
        synchronyCalls.put("LayerListSettings.LAYER_LIST",$RoxLayerCombineOperation_EventAccessor::markDirtyOnLayerChange);
        synchronyCalls.put("LayerListSettings.PREVIEW_DIRTY",$RoxLayerCombineOperation_EventAccessor::markDirtyOnPreviewChange);
        synchronyCalls.put("TransformSettings.TRANSFORMATION",$RoxLayerCombineOperation_EventAccessor::markDirtyOnTransform);
        initCall = $RoxLayerCombineOperation_EventAccessor::markDirtyIfInitCall;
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
     * The Object parameter must be a RoxLayerCombineOperation; any other type makes the cast throw
     * ClassCastException.
     */
    public static void markDirtyOnCanvasChange(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxLayerCombineOperation) myOwnOperation).flagAsDirty();
    }
    public static void markDirtyOnPreviewChange(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxLayerCombineOperation) myOwnOperation).flagAsDirty();
    }
    public static void markDirtyOnLayerChange(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxLayerCombineOperation) myOwnOperation).flagAsDirty();
    }
    public static void markDirtyIfInitCall(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        RoxLayerCombineOperation myOperation = (RoxLayerCombineOperation) myOwnOperation;
        // Short-circuit OR over the five mapped names. If, for example, only
        // LayerListSettings.LAYER_LIST is reported, the first two checks fail, the third succeeds
        // and the last two are skipped, giving one flagAsDirty call. If none is reported, the
        // operation is left untouched.
        if(myOwnEventSet.hasInitCall("EditorShowState.CANVAS_MODE") || myOwnEventSet.hasInitCall("HistoryState.HISTORY_CREATED") || myOwnEventSet.hasInitCall("LayerListSettings.LAYER_LIST") || myOwnEventSet.hasInitCall("LayerListSettings.PREVIEW_DIRTY") || myOwnEventSet.hasInitCall("TransformSettings.TRANSFORMATION")) {
            myOperation.flagAsDirty();
        }
    }
    public static void markDirtyOnHistoryCreated(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxLayerCombineOperation) myOwnOperation).flagAsDirty();
    }
    public static void markDirtyOnTransform(EventSetInterface myOwnEventSet, Object myOwnOperation, boolean isInitializer) {
        ((RoxLayerCombineOperation) myOwnOperation).flagAsDirty();
    }

}
