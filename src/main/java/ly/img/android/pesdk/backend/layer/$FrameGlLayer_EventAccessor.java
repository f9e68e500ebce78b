/*
 * Routes named state events to a FrameGlLayer. Static tables map each event key to a call object,
 * and the static helpers below cast the target object to FrameGlLayer and invoke its dirty
 * handler, its settings-change handler, or both. Every event here sits in the synchronous table,
 * while the main-thread and worker-thread tables stay empty. A separate init call is kept for
 * first-time setup. The init helper checks which keys the event set reports as init calls and
 * fires each handler at most once, so several matching keys collapse into a single call.
 */
package ly.img.android.pesdk.backend.layer;

import androidx.annotation.NonNull;

import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;

import app.clicks.EditorActivityCall;
import app.clicks.MenuEventCall;
import app.clicks.OverlayEventCall;
import app.clicks.LayerEventCall;
import app.clicks.EditorToolCall;
import app.clicks.EditorMenuCall;

/**
 * Maps state model event names to the calls on this layer.
 */
public class $FrameGlLayer_EventAccessor implements EventAccessorInterface {


  /**
   * Built once in the static block and shared by every instance. The getter hands out this same
   * mutable map, so a change made through it is seen everywhere.
   */
  private static final java.util.HashMap<String, EventAccessorInterface.Call> synchronyCalls;
  /**
   * Empty for this layer, as is the worker-thread table, so both getters return an empty map
   * rather than null.
   */
  private static final java.util.HashMap<String, EventAccessorInterface.Call> mainThreadCalls;
  private static final java.util.HashMap<String, EventAccessorInterface.Call> workerThreadCalls;
  /**
   * Not final, unlike the maps, though only the static block assigns it in the shown code.
   */
  private static EventAccessorInterface.Call initCall;

  static {
    synchronyCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    // Seven keys, each bound to its own call object. HashMap keeps only the later value if a key
    // were put twice, so each key must appear once.
    synchronyCalls.put("EditorSaveState.EXPORT_DONE", new EditorActivityCall(4));    synchronyCalls.put("FrameSettings.FRAME_CONFIG", new MenuEventCall(4));    synchronyCalls.put("FrameSettings.FRAME_OPACITY", new OverlayEventCall(3));    synchronyCalls.put("FrameSettings.FRAME_SCALE", new LayerEventCall(3));    synchronyCalls.put("TransformSettings.ASPECT", new EditorToolCall(4));    synchronyCalls.put("TransformSettings.CROP_RECT", new EditorMenuCall(3));    synchronyCalls.put("TransformSettings.CROP_RECT_TRANSLATE", new EditorActivityCall(5));
    mainThreadCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    workerThreadCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    initCall = new MenuEventCall(5);
  }

    /**
     * The cast throws ClassCastException if the target is not a FrameGlLayer; the same holds for
     * every helper below.
     */
    private static void settingsChanged(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      FrameGlLayer method = (FrameGlLayer) object;
      method.onSettingsChangeEvent();
    }


    private static void layerDirty(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      FrameGlLayer method = (FrameGlLayer) object;
      method.onLayerDirty$pesdk_backend_frame_release();
    }


    /**
     * The dirty handler runs first, and the settings handler is called only after it returns.
     */
    private static void layerDirtyAndSettingsChanged(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      FrameGlLayer method = (FrameGlLayer) object;
      method.onLayerDirty$pesdk_backend_frame_release();
      method.onSettingsChangeEvent();
    }

    /**
     * Two independent checks: the first group of keys triggers the dirty handler, the second the
     * settings handler. CROP_RECT is in both groups. An init set holding only CROP_RECT therefore
     * calls onLayerDirty and then onSettingsChangeEvent, in that order. A set with none of the
     * eight keys calls neither.
     */
    private static void dispatchInitChanges(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      FrameGlLayer method = (FrameGlLayer) object;
      if (eventSet.hasInitCall("TransformSettings.ASPECT") || eventSet.hasInitCall("TransformSettings.CROP_RECT") || eventSet.hasInitCall("TransformSettings.CROP_RECT_TRANSLATE") || eventSet.hasInitCall("FrameSettings.FRAME_OPACITY")) { method.onLayerDirty$pesdk_backend_frame_release(); } 
      if (eventSet.hasInitCall("FrameSettings.FRAME_SCALE") || eventSet.hasInitCall("FrameSettings.FRAME_CONFIG") || eventSet.hasInitCall("TransformSettings.CROP_RECT") || eventSet.hasInitCall("EditorSaveState.EXPORT_DONE")) { method.onSettingsChangeEvent(); } 
    }

  /**
   * a, c and d all forward to layerDirty, and e, f and h forward to settingsChanged. b runs the
   * init dispatch and g runs both handlers.
   */
  public static void a(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    layerDirty(eventSet, object, hasInitCall);
  }

  public static void b(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    dispatchInitChanges(eventSet, object, hasInitCall);
  }

  public static void c(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    layerDirty(eventSet, object, hasInitCall);
  }

  public static void d(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    layerDirty(eventSet, object, hasInitCall);
  }

  public static void e(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    settingsChanged(eventSet, object, hasInitCall);
  }

  public static void f(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    settingsChanged(eventSet, object, hasInitCall);
  }

  public static void g(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    layerDirtyAndSettingsChanged(eventSet, object, hasInitCall);
  }

  public static void h(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    settingsChanged(eventSet, object, hasInitCall);
  }

  /**
   * Returns the shared static map itself, not a copy.
   */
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
    // The same call object created in the static block is returned for every instance.
    return initCall;
  }

}
