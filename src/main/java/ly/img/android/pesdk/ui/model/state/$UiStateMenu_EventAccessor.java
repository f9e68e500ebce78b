/*
 * Routes two named state events to a UiStateMenu instance. The static block maps
 * "LayerListSettings.SELECTED_LAYER" to a handler that passes the current LayerListSettings model
 * to onLayerListSettingsChanged, and maps "LoadSettings.SOURCE" to a handler that calls
 * openMainMenu. Both handlers sit in the main-thread map, and the synchrony and worker-thread maps
 * stay empty. Each event handler returns at once when callFromInit is true, because the separate
 * init call covers that case by replaying each event the caller reports an init call for. All
 * tables are static, so every instance shares them.
 */
package ly.img.android.pesdk.ui.model.state;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

@SuppressWarnings({"WeakerAccess", "unused"})
public class $UiStateMenu_EventAccessor implements EventAccessorInterface {


    // The getters below return these same map objects rather than copies, so any change to them is
    // seen by every caller.
    private static final HashMap<String, Call> synchronyCalls = new HashMap<String, Call>();
    private static final HashMap<String, Call> mainThreadCalls = new HashMap<String, Call>();
    private static final HashMap<String, Call> workerThreadCalls = new HashMap<String, Call>();
    // Assigned once in the static block and returned by getInitCall.
    private static Call initCall;

    static {
        mainThreadCalls.put("LayerListSettings.SELECTED_LAYER",
                $UiStateMenu_EventAccessor::onLayerListSettingsEvent);
        mainThreadCalls.put("LoadSettings.SOURCE",
                $UiStateMenu_EventAccessor::onOpenMainMenuEvent);

        initCall = $UiStateMenu_EventAccessor::onLoadSettingsSourceInit;
    }

    public $UiStateMenu_EventAccessor() {}

    private static void onLayerListSettingsEvent(EventSetInterface caller,
                                                 final Object obj,
                                                 boolean callFromInit) {
        // The cast throws ClassCastException unless obj is a UiStateMenu.
        final UiStateMenu menu = (UiStateMenu) obj;
        // During initialization the event is left to onLoadSettingsSourceInit, which replays it.
        if (callFromInit) {
            return;
        }

        menu.onLayerListSettingsChanged(caller.getStateModel(LayerListSettings.class));
    }

    private static void onLoadSettingsSourceInit(final EventSetInterface caller,
                                                 final Object obj,
                                                 boolean callFromInit) {
        final UiStateMenu menu = (UiStateMenu) obj;
        // The two checks are independent, so both, one or neither replay may be queued; when both
        // are, the main menu request is posted before the layer update.
        if (caller.hasInitCall("LoadSettings.SOURCE")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    menu.openMainMenu();
                }

            });
        }
        if (caller.hasInitCall("LayerListSettings.SELECTED_LAYER")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // The LayerListSettings model is fetched inside the runnable, so the menu
                    // receives the model as it is when the runnable runs, not when it was posted.
                    menu.onLayerListSettingsChanged(caller.getStateModel(LayerListSettings.class));
                }
            });
        }
    }

    private static void onOpenMainMenuEvent(EventSetInterface caller,
                                            final Object obj,
                                            boolean callFromInit) {
        final UiStateMenu menu = (UiStateMenu) obj;
        if (callFromInit) {
            return;
        }

        menu.openMainMenu();
    }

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
}
