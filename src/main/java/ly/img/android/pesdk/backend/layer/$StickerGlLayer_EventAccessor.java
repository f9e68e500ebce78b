/*
 * Routes the single transformation event to a StickerGlLayer, binding it only in the main-thread
 * table while the synchronous and worker tables stay empty. The direct helper passes the
 * EditorShowState from the event set to the layer. The init helper hands the same call to the main
 * thread when the event set reports the transformation key as an init call. One init call object
 * is stored for setup.
 */
package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.clicks.EditorActivityCall;
import app.clicks.EditorMenuCall;

/**
 * Maps state model event names to the calls on this layer.
 */
public class $StickerGlLayer_EventAccessor implements EventAccessorInterface {


  private static final java.util.HashMap<String, EventAccessorInterface.Call> synchronyCalls;
  private static final java.util.HashMap<String, EventAccessorInterface.Call> mainThreadCalls;
  private static final java.util.HashMap<String, EventAccessorInterface.Call> workerThreadCalls;
  private static EventAccessorInterface.Call initCall;

  static {
    // Left empty, so getSynchronyCalls returns an empty map rather than null.
    synchronyCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    mainThreadCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    // The only bound event for this layer, placed in the main-thread table.
    mainThreadCalls.put("EditorShowState.TRANSFORMATION", new EditorMenuCall(5));
    workerThreadCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    initCall = new EditorActivityCall(7);
  }

    /**
     * The cast throws ClassCastException for any object that is not a StickerGlLayer.
     */
    private static void worldTransformationChanged(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      StickerGlLayer method = (StickerGlLayer) object;
      method.onWorldTransformationChanged(eventSet.getStateModel(EditorShowState.class));
    }

    private static void dispatchStickerInit(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      final StickerGlLayer method = (StickerGlLayer) object;
      // Without the transformation init key nothing happens. With it, the state model is looked up
      // inside the runnable, at the moment the runnable executes.
      if (eventSet.hasInitCall("EditorShowState.TRANSFORMATION")) { ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() { @Override public void run() { method.onWorldTransformationChanged(eventSet.getStateModel(EditorShowState.class)); } }); } 
    }

  /**
   * a forwards to the direct transformation handler and b to the init dispatch.
   */
  public static void a(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    worldTransformationChanged(eventSet, object, hasInitCall);
  }

  public static void b(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    dispatchStickerInit(eventSet, object, hasInitCall);
  }

  @NonNull
  @Override
  public Map<String, Call> getSynchronyCalls() {
    // Returns the shared, empty static map itself rather than a copy.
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
    // Returns the static init call built in the static block.
    return initCall;
  }

}
