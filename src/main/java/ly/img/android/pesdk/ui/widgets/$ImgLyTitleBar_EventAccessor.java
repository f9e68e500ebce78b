/*
 * Routes tool menu events to an ImgLyTitleBar. The static dispatch methods cast the context to
 * ImgLyTitleBar and call onMenuStateEnter or onMenuStateLeave, without reading any state model.
 * The static block registers the three UiStateMenu event keys in the main-thread table and sets
 * the init call. The synchronous and worker-thread tables stay empty, and the getters return these
 * shared static objects directly.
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
 * Event Accessor for class ly.img.android.pesdk.ui.widgets.ImgLyTitleBar.
 */
public class $ImgLyTitleBar_EventAccessor implements EventAccessorInterface {

    @NonNull
    private static final HashMap<String, Call> synchronyCalls;
    @NonNull
    private static final HashMap<String, Call> mainThreadCalls;
    @NonNull
    private static final HashMap<String, Call> workerThreadCalls;
    @NonNull
    private static Call initCall;

    /**
     * The context must be an ImgLyTitleBar, or the cast throws ClassCastException; eventSet and
     * async are not used.
     */
    public static void dispatchMenuStateEnter(@NonNull EventSetInterface eventSet, @Nullable Object context, boolean async) {
        ImgLyTitleBar pointerClass = (ImgLyTitleBar) context;
        pointerClass.onMenuStateEnter();
    }

    public static void dispatchMenuStateLeave(@NonNull EventSetInterface eventSet, @Nullable Object context, boolean async) {
        ImgLyTitleBar pointerClass = (ImgLyTitleBar) context;
        pointerClass.onMenuStateLeave();
    }

    /**
     * Leaving with revert reaches the same handler as a plain leave, so the title bar receives no
     * signal that tells the two apart.
     */
    public static void dispatchMenuStateLeaveRevert(@NonNull EventSetInterface eventSet, @Nullable Object context, boolean async) {
        ImgLyTitleBar pointerClass = (ImgLyTitleBar) context;
        pointerClass.onMenuStateLeave();
    }

    /**
     * Runs the handlers of the events that have an init call on the main thread.
     */
    public static void dispatchMenuStateChangesOnMainThread(@NonNull final EventSetInterface eventSet, @Nullable Object context, boolean async) {
        final ImgLyTitleBar pointerClass = (ImgLyTitleBar) context;

        // Enter and leave are checked separately: an event set carrying init calls for both posts
        // onMenuStateEnter before onMenuStateLeave.
        if (eventSet.hasInitCall("UiStateMenu.ENTER_TOOL")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    pointerClass.onMenuStateEnter();
                }
            });
        }
        // Either leave variant, or both together, yields a single onMenuStateLeave call.
        if (eventSet.hasInitCall("UiStateMenu.LEAVE_TOOL") || eventSet.hasInitCall("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    pointerClass.onMenuStateLeave();
                }
            });
        }
    }

    static {
        synchronyCalls = new HashMap<>();

        mainThreadCalls = new HashMap<>();
        // The keys registered here are the three that dispatchMenuStateChangesOnMainThread checks,
        // each with its own Call object.
        mainThreadCalls.put("UiStateMenu.ENTER_TOOL", new ToolPanelEventCallF(11));
        mainThreadCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", new ToolPanelEventCallH(7));
        mainThreadCalls.put("UiStateMenu.LEAVE_TOOL", new ToolPanelEventCallG(10));

        workerThreadCalls = new HashMap<>();

        initCall = new ToolPanelEventCallD(12);
    }

    @Override
    @NonNull
    public Map<String, Call> getMainThreadCalls() {
        // The shared static map is returned as is, not copied.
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
