/*
 * Maps the EditorShowState.TRANSFORMATION event key to a callback. The callback casts the
 * subscribing component to GlLayerBase and passes the caller's EditorShowState model to
 * onWorldTransformationChanged. The static block fills the shared static tables once, when the
 * class loads, so every instance returns the same maps and init call. The key goes only into the
 * main-thread table, and the synchrony and worker-thread tables stay empty. The init call does the
 * same update, but posts it through ThreadUtils.runOnMainThread, and only when the caller reports
 * an init call for that key.
 */
package ly.img.android.pesdk.backend.layer.base;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * This class contains the information
 * for all component class to get subscriptions.
 */
public class $GlLayerBase_EventAccessor implements EventAccessorInterface {
    /**
     * All three tables are static and shared by every instance, and the getters return these map
     * objects themselves.
     */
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

    private static void transformationChangedOnMainThread(EventSetInterface caller, Object component, boolean assertExecution)
    {
        final GlLayerBase layer = (GlLayerBase) component;
        // When the caller has no init call for the transformation key, nothing happens, so the
        // layer gets no initial transformation here.
        if(caller.hasInitCall("EditorShowState.TRANSFORMATION")) {
            // Unlike transformationChanged, which calls the layer directly, this hands the update
            // to ThreadUtils.runOnMainThread.
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    layer.onWorldTransformationChanged(caller.getStateModel(EditorShowState.class));
                }
            });
        }
    }

    private static void transformationChanged(EventSetInterface caller, Object component, boolean assertExecution)
    {
        ((GlLayerBase)component).onWorldTransformationChanged(caller.getStateModel(EditorShowState.class));
    }

    /**
     * Register all the events.
     */
    static {
        mainThreadCalls.put("EditorShowState.TRANSFORMATION", $GlLayerBase_EventAccessor::transformationChanged);
        initCall = $GlLayerBase_EventAccessor::transformationChangedOnMainThread;
    }

}
