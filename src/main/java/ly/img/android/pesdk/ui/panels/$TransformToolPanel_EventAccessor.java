/*
 * Connects a TransformToolPanel to two transform events, both dispatched on the main thread, with
 * the synchronous and worker-thread maps left empty. A horizontal flip leads to updateUi and an
 * aspect change to onAspectChanged, each through a public invoke method that forwards to a private
 * one casting the target to the panel. The init call replays these reactions on the main thread
 * for whichever events hasInitCall reports.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * See: {@link EventAccessorInterface}
 */
public class $TransformToolPanel_EventAccessor implements EventAccessorInterface {

    public static void invokeRunInitCalls(EventSetInterface e, Object p, boolean r) {
      runInitCalls(e, p, r);
    }

    /**
     * Each pending event is posted separately, so with both pending the panel gets updateUi and
     * then onAspectChanged as two main-thread tasks.
     */
    private static void runInitCalls(EventSetInterface e, Object p, boolean r) {
      final TransformToolPanel panel = (TransformToolPanel) p;
      if(e.hasInitCall("TransformSettings.HORIZONTAL_FLIP")) {
        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
          @Override
          public void run() {
            panel.updateUi();
          }
        });
      }
      if(e.hasInitCall("TransformSettings.ASPECT")) {
        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
          @Override
          public void run() {
            panel.onAspectChanged();
          }
        });
      }
    }

    public static void invokeUpdateUiCall(EventSetInterface e, Object p, boolean r) {
      updateUiCall(e, p, r);
    }

    /**
     * The flag and event set are unused; the cast needs a TransformToolPanel.
     */
    private static void updateUiCall(EventSetInterface e, Object p, boolean r) {
      ((TransformToolPanel) p).updateUi();
    }

    public static void invokeAspectChangedCall(EventSetInterface e, Object p, boolean r) {
      aspectChangedCall(e, p, r);
    }

    private static void aspectChangedCall(EventSetInterface e, Object p, boolean r) {
      ((TransformToolPanel) p).onAspectChanged();
    }

    /**
     * Nothing is put into the synchronous or worker-thread maps here, so only main-thread dispatch
     * is used.
     */
    private static final HashMap<String, Call> synchronyCalls = new HashMap<>();

    private static final HashMap<String, Call> mainThreadCalls = new HashMap<>();

    private static final HashMap<String, Call> workerThreadCalls = new HashMap<>();

    private static Call initCall = new ToolPanelEventCallF(7);

    static {
      // Keys match the names runInitCalls checks, so live and replayed events reach the same panel
      // methods.
      mainThreadCalls.put("TransformSettings.ASPECT", new EventCallDispatcher(7));
      mainThreadCalls.put("TransformSettings.HORIZONTAL_FLIP", new ToolPanelEventCallE(7));
    }

    @Override @NonNull public Call getInitCall() {
      return initCall;
    }

    @Override @NonNull public Map<String, Call> getSynchronyCalls() {
      return synchronyCalls;
    }

    @Override @NonNull public Map<String, Call> getMainThreadCalls() {
      return mainThreadCalls;
    }

    @Override @NonNull public Map<String, Call> getWorkerThreadCalls() {
      return workerThreadCalls;
    }
}
