/*
 * Routes named editor state events to a GlGround instance. Three static maps pair event names of
 * the form "Model.EVENT" with Call objects: one for synchronous delivery, one for main-thread
 * delivery, and an empty one for worker threads. A separate initCall is kept for the initial pass,
 * and the getters at the end return all four. Each public wrapper takes the event set, the target
 * object and an async flag, and forwards to a private body method that casts the target to
 * GlGround and calls one of its methods. dispatchInitCalls checks the caller for each event name
 * and calls the matching GlGround method, posting the main-thread ones through
 * ThreadUtils.runOnMainThread.
 */
package ly.img.android.pesdk.backend.views;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.clicks.EditorActivityCall;
import app.clicks.EditorMenuCall;
import app.clicks.EditorToolCall;
import app.clicks.LayerEventCall;
import app.clicks.MenuEventCall;
import app.clicks.OverlayEventCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Has no instance state. The maps and initCall are static, so every instance of this accessor
 * hands out the same objects.
 */
@SuppressWarnings("unused")
public class $GlGround_EventAccessor implements EventAccessorInterface {
    /**
     * Keys are unique within a map, since a second put with the same key would replace the first.
     * "EditorShowState.TRANSFORMATION" is keyed both here and in mainThreadCalls, each time with a
     * different Call.
     */
    private final static HashMap<String, Call> synchronyCalls = new HashMap<>();
    static {
        synchronyCalls.put("EditorShowState.PAUSE", new MenuEventCall(21));
        synchronyCalls.put("EditorShowState.PREVIEW_DIRTY", new EditorActivityCall(21));
        synchronyCalls.put("EditorShowState.RESUME", new MenuEventCall(22));
        synchronyCalls.put("EditorShowState.TRANSFORMATION", new OverlayEventCall(21));
        synchronyCalls.put("LayerListSettings.BACKGROUND_COLOR", new LayerEventCall(21));
        synchronyCalls.put("LayerListSettings.LAYER_LIST", new EditorToolCall(20));
        synchronyCalls.put("LayerListSettings.PREVIEW_DIRTY", new EditorMenuCall(20));
        synchronyCalls.put("LoadState.SOURCE_INFO", new EditorActivityCall(22));
        synchronyCalls.put("TransformSettings.CROP_RECT_TRANSLATE", new MenuEventCall(23));
    }

    /**
     * Holds the four events whose handlers dispatchInitCalls posts to the main thread: invalidate,
     * onTransformationChanges, updateStageOverlap and onPreviewRendered.
     */
    final private static HashMap<String, Call> mainThreadCalls = new HashMap<>();
    static {
        mainThreadCalls.put("EditorShowState.PREVIEW_IS_READY", new OverlayEventCall(22));
        mainThreadCalls.put("EditorShowState.STAGE_OVERLAP", new OverlayEventCall(20));
        mainThreadCalls.put("EditorShowState.TRANSFORMATION", new LayerEventCall(20));
        mainThreadCalls.put("EditorShowState.UI_OVERLAY_INVALID", new EditorToolCall(19));
    }

    /**
     * Nothing is ever put into this map, so getWorkerThreadCalls always returns an empty map.
     */
    final private static HashMap<String, Call> workerThreadCalls = new HashMap<>();
    /**
     * Returned by getInitCall for the initial pass, separate from the three event maps.
     */
    private static Call initCall = new EditorMenuCall(19);

    /**
     * Acts only on synchronous delivery. When isAsync is true the ground is cast but onPauseEvent2
     * is not called.
     */
    private static void pauseGroundBody(@NonNull EventSetInterface caller, @NonNull Object object, boolean isAsync) {
        GlGround ground = (GlGround) object;
        if (!isAsync) {
            {
                ground.onPauseEvent2();
            }
        }
    }

    private static void onPreviewDirtyBody(@NonNull EventSetInterface caller, @NonNull Object object, boolean isAsync) {
        ((GlGround) object).previewForceRendering();
    }

    private static void refreshStageOverlapBody(@NonNull EventSetInterface caller, @NonNull Object object, boolean isAsync) {
        ((GlGround) object).updateStageOverlap();
    }

    /**
     * The EditorShowState model is fetched from the caller at call time, so the ground sees the
     * state current at dispatch.
     */
    private static void applyTransformationChangesBody(@NonNull EventSetInterface caller, @NonNull Object object, boolean isAsync) {
        ((GlGround) object).onTransformationChanges(caller.getStateModel(EditorShowState.class));
    }

    private static void invalidateGroundBody(@NonNull EventSetInterface caller, @NonNull Object object, boolean isAsync) {
        ((GlGround) object).invalidate();
    }

    /**
     * Each hasInitCall check is independent, so any subset of handlers can run in one pass. Calls
     * wrapped in runOnMainThread go to the main thread; the rest run on the thread that invoked
     * this method.
     */
    private static void dispatchInitCallsBody(@NonNull final EventSetInterface caller, @NonNull Object object, boolean isAsync) {
         {
            // Declared final, like caller, so the anonymous runnables below can capture it.
            final GlGround ground = (GlGround) object;
            if (caller.hasInitCall("EditorShowState.UI_OVERLAY_INVALID")) {
                ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                    @Override
                    public void run() {
                        ground.invalidate();
                    }
                });
            }
            if (caller.hasInitCall("LayerListSettings.BACKGROUND_COLOR")) {
                ground.onSetBackgroundColor$pesdk_backend_core_release(caller.getStateModel(LayerListSettings.class));
            }
            if (caller.hasInitCall("LoadState.SOURCE_INFO")) {
                ground.onSourceLoaded(caller.getStateModel(LoadState.class));
            }
            if (caller.hasInitCall("EditorShowState.TRANSFORMATION")) {
                ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                    @Override
                    public void run() {
                        ground.onTransformationChanges(caller.getStateModel(EditorShowState.class));
                    }
                });
            }
            if (caller.hasInitCall("LayerListSettings.LAYER_LIST")) {
                ground.onAttachLayer$pesdk_backend_core_release();
            }
            if (caller.hasInitCall("EditorShowState.STAGE_OVERLAP")) {
                ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                    @Override
                    public void run() {
                        ground.updateStageOverlap();
                    }
                });
            }
            if (caller.hasInitCall("EditorShowState.TRANSFORMATION") || caller.hasInitCall("EditorShowState.PREVIEW_DIRTY") || caller.hasInitCall("LayerListSettings.LAYER_LIST") || caller.hasInitCall("LayerListSettings.PREVIEW_DIRTY") || caller.hasInitCall("TransformSettings.CROP_RECT_TRANSLATE")) {
                ground.previewForceRendering();
            }
            // Checked last among the events, and likewise posted to the main thread rather than
            // called directly.
            if (caller.hasInitCall("EditorShowState.PREVIEW_IS_READY")) {
                ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                    @Override
                    public void run() {
                        ground.onPreviewRendered();
                    }
                });
            }
        }
    }

    /**
     * Mirrors pauseGroundBody: onResumeEvent2 runs only when isAsync is false.
     */
    private static void resumeGroundBody(@NonNull EventSetInterface caller, @NonNull Object object, boolean isAsync) {
        GlGround ground = (GlGround) object;
        if (!isAsync) {
            {
                ground.onResumeEvent2();
            }
        }
    }

    private static void forcePreviewRenderingOnResumeBody(@NonNull EventSetInterface caller, @NonNull Object object, boolean isAsync) {
        ((GlGround) object).previewForceRendering();
    }

    private static void applyBackgroundColorBody(@NonNull EventSetInterface caller, @NonNull Object object, boolean isAsync) {
        ((GlGround) object).onSetBackgroundColor$pesdk_backend_core_release(caller.getStateModel(LayerListSettings.class));
    }

    /**
     * The layer is attached before the render is forced, the same order dispatchInitCalls keeps
     * for "LayerListSettings.LAYER_LIST".
     */
    private static void attachLayerAndRenderBody(@NonNull EventSetInterface caller, @NonNull Object object, boolean isAsync) {
        GlGround ground = (GlGround) object;
        ground.onAttachLayer$pesdk_backend_core_release();
        ground.previewForceRendering();
    }

    private static void onLayerPreviewDirtyBody(@NonNull EventSetInterface caller, @NonNull Object object, boolean isAsync) {
        ((GlGround) object).previewForceRendering();
    }

    /**
     * Passes the LoadState model taken from the caller, not a value carried by the event.
     */
    private static void applySourceLoadedBody(@NonNull EventSetInterface caller, @NonNull Object object, boolean isAsync) {
        ((GlGround) object).onSourceLoaded(caller.getStateModel(LoadState.class));
    }

    private static void forcePreviewRenderingOnTransformBody(@NonNull EventSetInterface caller, @NonNull Object object, boolean isAsync) {
        ((GlGround) object).previewForceRendering();
    }

    private static void notifyPreviewRenderedBody(@NonNull EventSetInterface caller, @NonNull Object object, boolean isAsync) {
        ((GlGround) object).onPreviewRendered();
    }

    /********************** Wrapper **********************/

    public static void onPreviewDirty(@NonNull EventSetInterface caller, @NonNull Object object,
        boolean isAsync) {
        // Each public wrapper only forwards its three arguments unchanged to the private body of
        // the same purpose.
        onPreviewDirtyBody(caller, object, isAsync);
    }

    public static void onLayerPreviewDirty(@NonNull EventSetInterface caller,
        @NonNull Object object, boolean isAsync) {
        onLayerPreviewDirtyBody(caller, object, isAsync);
    }

    public static void applySourceLoaded(@NonNull EventSetInterface caller,
        @NonNull Object object, boolean isAsync) {
        applySourceLoadedBody(caller, object, isAsync);
    }

    public static void forcePreviewRenderingOnResume(@NonNull EventSetInterface caller,
        @NonNull Object object, boolean isAsync) {
        forcePreviewRenderingOnResumeBody(caller, object, isAsync);
    }

    public static void notifyPreviewRendered(@NonNull EventSetInterface caller,
        @NonNull Object object, boolean isAsync) {
        notifyPreviewRenderedBody(caller, object, isAsync);
    }

    public static void pauseGround(@NonNull EventSetInterface caller, @NonNull Object object,
        boolean isAsync) {
        pauseGroundBody(caller, object, isAsync);
    }

    public static void forcePreviewRenderingOnTransform(@NonNull EventSetInterface caller,
        @NonNull Object object, boolean isAsync) {
        forcePreviewRenderingOnTransformBody(caller, object, isAsync);
    }

    public static void attachLayerAndRender(@NonNull EventSetInterface caller,
        @NonNull Object object, boolean isAsync) {
        attachLayerAndRenderBody(caller, object, isAsync);
    }

    public static void refreshStageOverlap(@NonNull EventSetInterface caller,
        @NonNull Object object, boolean isAsync) {
        refreshStageOverlapBody(caller, object, isAsync);
    }

    public static void applyBackgroundColor(@NonNull EventSetInterface caller,
        @NonNull Object object, boolean isAsync) {
        applyBackgroundColorBody(caller, object, isAsync);
    }

    public static void resumeGround(@NonNull EventSetInterface caller, @NonNull Object object,
        boolean isAsync) {
        resumeGroundBody(caller, object, isAsync);
    }

    public static void applyTransformationChanges(@NonNull EventSetInterface caller,
        @NonNull Object object, boolean isAsync) {
        applyTransformationChangesBody(caller, object, isAsync);
    }

    public static void invalidateGround(@NonNull EventSetInterface caller, @NonNull Object object,
        boolean isAsync) {
        invalidateGroundBody(caller, object, isAsync);
    }

    public static void dispatchInitCalls(@NonNull EventSetInterface caller, @NonNull Object object,
        boolean isAsync) {
        dispatchInitCallsBody(caller, object, isAsync);
    }

    @Override
    @NonNull
    public Call getInitCall() {
        // Returns the shared static field itself, so a change through it affects every accessor
        // instance.
        return initCall;
    }

    @Override
    @NonNull
    public Map<String, Call> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @Override
    @NonNull
    public Map<String, Call> getSynchronyCalls() {
        // Returns the static map directly, not a copy; changing it changes the entries seen by
        // every caller.
        return synchronyCalls;
    }

    @Override
    @NonNull
    public Map<String, Call> getWorkerThreadCalls() {
        return workerThreadCalls;
    }
}
