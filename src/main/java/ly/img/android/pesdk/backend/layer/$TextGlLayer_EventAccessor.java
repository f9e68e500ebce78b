/*
 * Routes two state events to a TextGlLayer with the same layout as the text-design accessor. A
 * horizontal-flip event is bound in the synchronous table, the transformation event in the
 * main-thread table, and the worker table stays empty. Helpers cast the target to TextGlLayer and
 * pass it TransformSettings or EditorShowState looked up from the event set. At init, the
 * transformation call is handed to the main thread while the flip runs on the calling thread.
 */
package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.clicks.EditorActivityCall;
import app.clicks.EditorToolCall;
import app.clicks.EditorMenuCall;

/**
 * Maps state model event names to the calls on this layer.
 */
public class $TextGlLayer_EventAccessor implements EventAccessorInterface {


  /**
   * Static and shared; getSynchronyCalls returns this instance itself.
   */
  private static final java.util.HashMap<String, EventAccessorInterface.Call> synchronyCalls;
  private static final java.util.HashMap<String, EventAccessorInterface.Call> mainThreadCalls;
  private static final java.util.HashMap<String, EventAccessorInterface.Call> workerThreadCalls;
  private static EventAccessorInterface.Call initCall;

  static {
    synchronyCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    // The flip event is bound synchronously, while the transformation event goes to the
    // main-thread table below.
    synchronyCalls.put("TransformSettings.HORIZONTAL_FLIP", new EditorToolCall(7));
    mainThreadCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    mainThreadCalls.put("EditorShowState.TRANSFORMATION", new EditorMenuCall(6));
    workerThreadCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    initCall = new EditorActivityCall(8);
  }

    /**
     * Passes the EditorShowState model held by the event set at call time.
     */
    private static void worldTransformationChanged(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      TextGlLayer method = (TextGlLayer) object;
      method.onWorldTransformationChanged(eventSet.getStateModel(EditorShowState.class));
    }


    /**
     * Throws ClassCastException if the target is not a TextGlLayer.
     */
    private static void flipImage(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      TextGlLayer method = (TextGlLayer) object;
      method.onFlipImage(eventSet.getStateModel(TransformSettings.class));
    }

    private static void dispatchTextInit(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      final TextGlLayer method = (TextGlLayer) object;
      // The runnable reads EditorShowState only when it executes on the main thread.
      if (eventSet.hasInitCall("EditorShowState.TRANSFORMATION")) { ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() { @Override public void run() { method.onWorldTransformationChanged(eventSet.getStateModel(EditorShowState.class)); } }); } 
      // Runs on the calling thread right after handing off the transformation work, independently
      // of it.
      if (eventSet.hasInitCall("TransformSettings.HORIZONTAL_FLIP")) { method.onFlipImage(eventSet.getStateModel(TransformSettings.class)); } 
    }

  /**
   * a forwards to the flip handler, b to the init dispatch and c to the transformation handler.
   */
  public static void a(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    flipImage(eventSet, object, hasInitCall);
  }

  public static void b(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    dispatchTextInit(eventSet, object, hasInitCall);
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
    // Returns the static init call built once in the static block.
    return initCall;
  }

}
