/*
 * Routes editor events to a TransformUILayer by keeping three static tables that map event-name
 * strings to Call objects, plus one init call, all exposed through the EventAccessorInterface
 * getters. Private static helpers cast the target object to TransformUILayer and forward to its
 * handler, and public invoke wrappers expose those helpers. initialUpdate replays a handler only
 * for events the event set reports through hasInitCall. It runs the transformation handler
 * directly and passes both fit-rect handlers to ThreadUtils.runOnMainThread.
 */
package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.clicks.EditorToolCall;
import app.clicks.LayerEventCall;
import app.clicks.MenuEventCall;
import app.clicks.OverlayEventCall;

public class $TransformUILayer_EventAccessor implements EventAccessorInterface {

    /**
     * The maps are static, so every accessor instance shares them, and the getters return these
     * same objects.
     */
    private static final HashMap<String, Call> synchronyCalls;
    private static final HashMap<String, Call> mainThreadCalls;
    private static final HashMap<String, Call> workerThreadCalls;
    private static Call initCall;

    static {
        synchronyCalls = new HashMap<String, Call>();
        {
            // This key string must match the one checked in initialUpdate, or the init replay for
            // this event is skipped.
            synchronyCalls.put("EditorShowState.TRANSFORMATION",
                    new MenuEventCall(8));
        }

        mainThreadCalls = new HashMap<String, Call>();
        {
            // Both fit-rect events sit in the main-thread table, and initialUpdate likewise sends
            // their handlers through runOnMainThread.
            mainThreadCalls.put("TransformSettings.ASPECT", new OverlayEventCall(7));
            mainThreadCalls.put("TransformSettings.ROTATION", new LayerEventCall(7));
        }

        // No entries are added, so getWorkerThreadCalls returns an empty map.
        workerThreadCalls = new HashMap<String, Call>();

        initCall = new EditorToolCall(8);
    }

    private static void transformationUpdated(EventSetInterface sets, Object objectRef, boolean inWorkerThread) {
        // The cast throws ClassCastException if objectRef is not a TransformUILayer; the same
        // holds for every helper below.
        TransformUILayer object = (TransformUILayer)objectRef;
        object.onTransformationUpdated(sets.getStateModel(EditorShowState.class));
    }

    private static void fitRectAfterAspectChange(EventSetInterface sets, Object objectRef, boolean inWorkerThread) {
        TransformUILayer object = (TransformUILayer)objectRef;
        object.onFitRectInvalidAfterAspectChange();
    }

    private static void fitRectAfterRotation(EventSetInterface sets, Object objectRef, boolean inWorkerThread) {
        TransformUILayer object = (TransformUILayer)objectRef;
        object.onFitRectInvalidAfterRotation();
    }

    private static void initialUpdate(EventSetInterface sets, Object objectRef, boolean inWorkerThread) {
        final TransformUILayer object = (TransformUILayer)objectRef;
        // This handler runs on the calling thread, unlike the two fit-rect handlers below.
        if (sets.hasInitCall("EditorShowState.TRANSFORMATION")) {
            object.onTransformationUpdated(sets.getStateModel(EditorShowState.class));
        }
        if (sets.hasInitCall("TransformSettings.ASPECT")) {
            // The handler is wrapped in a MainThreadRunnable so that it runs on the main thread
            // even when initialUpdate is called from another thread.
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    object.onFitRectInvalidAfterAspectChange();
                }
            });
        }
        if (sets.hasInitCall("TransformSettings.ROTATION")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    object.onFitRectInvalidAfterRotation();
                }
            });
        }
    }

    /**
     * Each public invoke method forwards its arguments unchanged to the matching private helper.
     */
    public static void invokeFitRectAfterRotation(EventSetInterface eventSet, Object obj, boolean isWorkerThread) {
        fitRectAfterRotation(eventSet, obj, isWorkerThread);
    }

    public static void invokeFitRectAfterAspectChange(EventSetInterface eventSet, Object obj, boolean isWorkerThread) {
        fitRectAfterAspectChange(eventSet, obj, isWorkerThread);
    }

    public static void invokeTransformationUpdated(EventSetInterface eventSet, Object obj, boolean isWorkerThread) {
        transformationUpdated(eventSet, obj, isWorkerThread);
    }

    public static void invokeInitialUpdate(EventSetInterface eventSet, Object obj, boolean isWorkerThread) {
        initialUpdate(eventSet, obj, isWorkerThread);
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

    @Override
    @NonNull
    public Call getInitCall() {
        // The same static init call instance is returned to every accessor.
        return initCall;
    }
}
