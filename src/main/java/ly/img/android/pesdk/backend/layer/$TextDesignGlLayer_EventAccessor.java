/*
 * Routes two state events to a TextDesignGlLayer. A horizontal-flip event is bound in the
 * synchronous table and the transformation event in the main-thread table. The flip helper passes
 * the TransformSettings model from the event set, and the transformation helper passes
 * EditorShowState. At init, the transformation call is handed to the main thread while the flip
 * call runs on the calling thread, so the two may execute on different threads.
 */
package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.clicks.MenuEventCall;
import app.clicks.OverlayEventCall;
import app.clicks.LayerEventCall;

/**
 * Maps state model event names to the calls on this layer.
 */
public class $TextDesignGlLayer_EventAccessor implements EventAccessorInterface {


  /**
   * Shared static table, returned directly by its getter.
   */
  private static final java.util.HashMap<String, EventAccessorInterface.Call> synchronyCalls;
  private static final java.util.HashMap<String, EventAccessorInterface.Call> mainThreadCalls;
  private static final java.util.HashMap<String, EventAccessorInterface.Call> workerThreadCalls;
  private static EventAccessorInterface.Call initCall;

  static {
    synchronyCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    // The flip event is handled synchronously, separate from the main-thread transformation entry
    // below.
    synchronyCalls.put("TransformSettings.HORIZONTAL_FLIP", new MenuEventCall(7));
    mainThreadCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    mainThreadCalls.put("EditorShowState.TRANSFORMATION", new OverlayEventCall(6));
    workerThreadCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    initCall = new LayerEventCall(6);
  }

    private static void worldTransformationChanged(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      TextDesignGlLayer method = (TextDesignGlLayer) object;
      method.onWorldTransformationChanged(eventSet.getStateModel(EditorShowState.class));
    }


    /**
     * Reads TransformSettings from the event set at call time and hands it to the layer; a
     * non-TextDesignGlLayer target throws ClassCastException.
     */
    private static void flipImage(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      TextDesignGlLayer method = (TextDesignGlLayer) object;
      method.onFlipImage(eventSet.getStateModel(TransformSettings.class));
    }

    private static void dispatchTextDesignInit(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      final TextDesignGlLayer method = (TextDesignGlLayer) object;
      // The state model is fetched inside the runnable, so it reflects the event set when the
      // runnable executes.
      if (eventSet.hasInitCall("EditorShowState.TRANSFORMATION")) { ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() { @Override public void run() { method.onWorldTransformationChanged(eventSet.getStateModel(EditorShowState.class)); } }); } 
      // The flip check runs on the calling thread without waiting on the runnable above. With both
      // keys present, both handlers are reached, possibly on different threads.
      if (eventSet.hasInitCall("TransformSettings.HORIZONTAL_FLIP")) { method.onFlipImage(eventSet.getStateModel(TransformSettings.class)); } 
    }

  /**
   * a forwards to the flip handler, b to the init dispatch and c to the transformation handler.
   */
  public static void a(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    flipImage(eventSet, object, hasInitCall);
  }

  public static void b(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    dispatchTextDesignInit(eventSet, object, hasInitCall);
  }

  public static void c(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    worldTransformationChanged(eventSet, object, hasInitCall);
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
    // The init call is a single static object shared by all instances.
    return initCall;
  }

}
