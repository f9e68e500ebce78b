/*
 * Connects ColorOptionToolPanel to a single event, the pipette color. The key
 * "ColorPipetteState.COLOR" is registered for main-thread delivery, and both the direct helper and
 * the init dispatcher end in setPipetteColor. The synchrony and worker tables stay empty, and the
 * public static methods simply forward to the private helpers.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.clicks.MenuEventCall;
import app.clicks.OverlayEventCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

public class $ColorOptionToolPanel_EventAccessor implements EventAccessorInterface {
    /**
     * Stays empty; the static block fills only mainThreadCalls.
     */
    private final static HashMap<String, EventAccessorInterface.Call> synchronyCalls = new HashMap<>();
    private final static HashMap<String, EventAccessorInterface.Call> mainThreadCalls = new HashMap<>();

    static {
        mainThreadCalls.put(
                "ColorPipetteState.COLOR",
                new MenuEventCall(28)
        );
    }

    private final static HashMap<String, EventAccessorInterface.Call> workerThreadCalls = new HashMap<>();

    /**
     * Returned by getInitCall. It is a separate object from the Call bound to the color key in
     * mainThreadCalls.
     */
    private static EventAccessorInterface.Call initCall =
            new OverlayEventCall(28);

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
     * Passes no state model, so setPipetteColor is called with no arguments.
     */
    private static void runSetPipetteColor(
            EventSetInterface caller, Object model, boolean remove) {
        ColorOptionToolPanel object = (ColorOptionToolPanel) model;
        object.setPipetteColor();
    }

    // Init call: runs the handler when the caller reports the pipette color event through hasInitCall.
    private static void runSetPipetteColorOnMain(
            EventSetInterface caller, Object model, boolean remove) {
        //noinspection ConstantConditions
        final ColorOptionToolPanel object = (ColorOptionToolPanel) model;
        // If the caller does not flag this key, the init call does nothing at all.
        if (caller.hasInitCall("ColorPipetteState.COLOR")
                ) {
            ThreadUtils.runOnMainThread(
                    new ThreadUtils.MainThreadRunnable() {
                        @Override
                        public void run() {
                            //noinspection ConstantConditions
                            object.setPipetteColor();
                        }
                    });
        }
    }

    /**
     * Direct path with no flag check; dispatchSetPipetteColor goes through
     * runSetPipetteColorOnMain instead.
     */
    public static void setPipetteColor2(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        runSetPipetteColor(caller, model, synchrony);
    }

    public static void dispatchSetPipetteColor(
            ly.img.android.pesdk.backend.model.EventSetInterface caller, Object model, boolean synchrony) {
        runSetPipetteColorOnMain(caller, model, synchrony);
    }
}
