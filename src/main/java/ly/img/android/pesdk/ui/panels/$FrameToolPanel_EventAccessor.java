/*
 * Connects FrameToolPanel to the aspect event. The key "TransformSettings.ASPECT" is registered
 * for main-thread delivery, and both the direct helper and the init dispatcher pass the caller's
 * TransformSettings to onAspectChange. The other two tables stay empty, and the public static
 * methods forward to the private helpers.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.clicks.EditorActivityCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

public class $FrameToolPanel_EventAccessor implements EventAccessorInterface {
    private final static HashMap<String, EventAccessorInterface.Call> synchronyCalls = new HashMap<>();
    private final static HashMap<String, EventAccessorInterface.Call> mainThreadCalls = new HashMap<>();

    static {
        mainThreadCalls.put(
                "TransformSettings.ASPECT",
                new EditorActivityCall(29)
        );
    }

    private final static HashMap<String, EventAccessorInterface.Call> workerThreadCalls = new HashMap<>();

    /**
     * Returned by getInitCall; this single instance is shared by every accessor object.
     */
    private static EventAccessorInterface.Call initCall =
            new b_2(0);

    @NonNull
    @Override
    public Map<String, EventAccessorInterface.Call> getSynchronyCalls() {
        return synchronyCalls;
    }

    @NonNull
    @Override
    public Map<String, EventAccessorInterface.Call> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @NonNull
    @Override
    public Map<String, EventAccessorInterface.Call> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    @NonNull
    @Override
    public EventAccessorInterface.Call getInitCall() {
        return initCall;
    }

    /**
     * Reads TransformSettings from the caller on each call, so the panel gets the settings current
     * at dispatch time.
     */
    private static void runOnAspectChange(
            EventSetInterface caller, Object model, boolean remove) {
        FrameToolPanel object = (FrameToolPanel) model;
        object.onAspectChange(caller.getStateModel(TransformSettings.class));
    }

    // Init call: runs the handler when the caller reports the aspect event through hasInitCall.
    private static void handleAspectChange(
            EventSetInterface caller, Object model, boolean remove) {
        //noinspection ConstantConditions
        final FrameToolPanel object = (FrameToolPanel) model;
        // Without the flag nothing happens. With it, TransformSettings is fetched inside the
        // runnable, so it is read on the main thread when the runnable runs.
        if (caller.hasInitCall("TransformSettings.ASPECT")
                ) {
            ThreadUtils.runOnMainThread(
                    new ThreadUtils.MainThreadRunnable() {
                        @Override
                        public void run() {
                            //noinspection ConstantConditions
                            object.onAspectChange(caller.getStateModel(TransformSettings.class));
                        }
                    });
        }
    }

    /**
     * Direct path with no flag check; dispatchOnAspectChange goes through handleAspectChange
     * instead.
     */
    public static void onAspectChange2(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        runOnAspectChange(caller, model, synchrony);
    }

    public static void dispatchOnAspectChange(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        handleAspectChange(caller, model, synchrony);
    }
}
