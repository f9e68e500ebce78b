/*
 * Routes state events to a PaintGlLayer. The canceled-layer event is bound in the synchronous
 * table and the transformation event in the main-thread table, with the worker table empty. The
 * transformation handler receives the EditorShowState model looked up from the event set, while
 * the touch-end handler takes no argument. During init, the transformation work is handed to the
 * main thread to match its table, whereas the canceled-event handling runs directly on the calling
 * thread.
 */
package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.clicks.OverlayEventCall;
import app.clicks.LayerEventCall;
import app.clicks.EditorToolCall;

/**
 * Maps state model event names to the calls on this layer.
 */
public class $PaintGlLayer_EventAccessor implements EventAccessorInterface {


  private static final java.util.HashMap<String, EventAccessorInterface.Call> synchronyCalls;
  private static final java.util.HashMap<String, EventAccessorInterface.Call> mainThreadCalls;
  private static final java.util.HashMap<String, EventAccessorInterface.Call> workerThreadCalls;
  private static EventAccessorInterface.Call initCall;

  static {
    synchronyCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    // Only the canceled-layer event is handled synchronously for this layer.
    synchronyCalls.put("EditorShowState.CANCELED_LAYER_EVENT", new OverlayEventCall(5));
    mainThreadCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    // The transformation event is kept apart in the main-thread table, unlike the canceled-layer
    // event.
    mainThreadCalls.put("EditorShowState.TRANSFORMATION", new LayerEventCall(5));
    workerThreadCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    initCall = new EditorToolCall(6);
  }

    /**
     * Fetches EditorShowState from the event set at call time, so the layer receives the model the
     * event set holds when the call is made.
     */
    private static void worldTransformationChanged(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      PaintGlLayer method = (PaintGlLayer) object;
      method.onWorldTransformationChanged(eventSet.getStateModel(EditorShowState.class));
    }


    private static void touchEnd(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      PaintGlLayer method = (PaintGlLayer) object;
      method.onTouchEnd();
    }

    private static void dispatchPaintInit(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      final PaintGlLayer method = (PaintGlLayer) object;
      // The anonymous runnable captures eventSet and the layer. The state model is read only when
      // the runnable executes, not when it is handed over.
      if (eventSet.hasInitCall("EditorShowState.TRANSFORMATION")) { ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() { @Override public void run() { method.onWorldTransformationChanged(eventSet.getStateModel(EditorShowState.class)); } }); } 
      // This check does not wait on the runnable above. With both keys present, the touch end is
      // issued from the calling thread whenever the main-thread runnable happens to execute.
      if (eventSet.hasInitCall("EditorShowState.CANCELED_LAYER_EVENT")) { method.onTouchEnd(); } 
    }

  /**
   * a runs the init dispatch, b the transformation handler and c the touch end.
   */
  public static void a(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    dispatchPaintInit(eventSet, object, hasInitCall);
  }

  public static void b(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    worldTransformationChanged(eventSet, object, hasInitCall);
  }

  public static void c(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    touchEnd(eventSet, object, hasInitCall);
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
    // The same init call object is returned for every instance.
    return initCall;
  }

}
