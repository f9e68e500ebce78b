/*
 * Connects video timing and composition events to a TrimSlider. The dispatch methods cast the
 * context to TrimSlider and call either onUpdateCurrentTime or updateVideoList, reading no state
 * model. The static block registers three keys in the main-thread table, one for presentation time
 * and two for the video list, and sets the init call. The synchronous and worker-thread tables
 * stay empty, and the getters return the shared static objects.
 */
package ly.img.android.pesdk.ui.widgets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallD;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallF;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallG;
import ly.img.android.pesdk.ui.panels.ToolPanelEventCallH;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Event Accessor for class ly.img.android.pesdk.ui.widgets.TrimSlider.
 */
public class $TrimSlider_EventAccessor implements EventAccessorInterface {

    @NonNull
    private static final HashMap<String, Call> synchronyCalls;
    @NonNull
    private static final HashMap<String, Call> mainThreadCalls;
    @NonNull
    private static final HashMap<String, Call> workerThreadCalls;
    @NonNull
    private static Call initCall;

    /**
     * The context must be a TrimSlider, or the cast throws ClassCastException; eventSet and async
     * are not used.
     */
    public static void dispatchVideoListUpdate(@NonNull EventSetInterface eventSet, @Nullable Object context, boolean async) {
        TrimSlider pointerClass = (TrimSlider) context;
        pointerClass.updateVideoList();
    }

    public static void dispatchCurrentTimeUpdate(@NonNull EventSetInterface eventSet, @Nullable Object context, boolean async) {
        TrimSlider pointerClass = (TrimSlider) context;
        pointerClass.onUpdateCurrentTime();
    }

    /**
     * Same body as dispatchVideoListUpdate, so refresh and update both end in updateVideoList.
     */
    public static void dispatchVideoListRefresh(@NonNull EventSetInterface eventSet, @Nullable Object context, boolean async) {
        TrimSlider pointerClass = (TrimSlider) context;
        pointerClass.updateVideoList();
    }

    /**
     * Runs the handlers of the events that have an init call on the main thread.
     */
    public static void dispatchTimeAndVideoListChangesOnMainThread(@NonNull final EventSetInterface eventSet, @Nullable Object context, boolean async) {
        final TrimSlider pointerClass = (TrimSlider) context;

        // Time and video list are checked separately; an event set holding both kinds of init call
        // posts onUpdateCurrentTime first, then updateVideoList.
        if (eventSet.hasInitCall("VideoState.PRESENTATION_TIME")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    pointerClass.onUpdateCurrentTime();
                }
            });
        }
        // A list change and a start time change both lead to updateVideoList, and having both
        // still posts only one call.
        if (eventSet.hasInitCall("VideoCompositionSettings.VIDEO_LIST_CHANGED") || eventSet.hasInitCall("VideoCompositionSettings.VIDEO_START_TIME")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    pointerClass.updateVideoList();
                }
            });
        }
    }

    static {
        synchronyCalls = new HashMap<>();

        mainThreadCalls = new HashMap<>();
        // These are the three keys checked in dispatchTimeAndVideoListChangesOnMainThread, each
        // with its own Call object.
        mainThreadCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", new ToolPanelEventCallF(13));
        mainThreadCalls.put("VideoCompositionSettings.VIDEO_START_TIME", new ToolPanelEventCallH(9));
        mainThreadCalls.put("VideoState.PRESENTATION_TIME", new ToolPanelEventCallG(12));

        workerThreadCalls = new HashMap<>();

        initCall = new ToolPanelEventCallD(14);
    }

    @Override
    @NonNull
    public Map<String, Call> getMainThreadCalls() {
        // Returns the static map, not a copy.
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
