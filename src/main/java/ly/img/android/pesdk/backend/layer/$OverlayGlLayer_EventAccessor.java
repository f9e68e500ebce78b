/*
 * Routes named state events to an OverlayGlLayer using the same table scheme. Five event keys are
 * bound in the synchronous table, the main-thread and worker-thread tables stay empty, and one
 * init call is stored apart. Each static helper casts the target to OverlayGlLayer and calls
 * either its render-needed handler or its cache-invalid handler. The init helper sorts the five
 * keys into those two handlers and calls each handler at most once, however many of its keys are
 * present.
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
public class $OverlayGlLayer_EventAccessor implements EventAccessorInterface {


  /**
   * Static and shared by all instances; the getter returns this map directly.
   */
  private static final java.util.HashMap<String, EventAccessorInterface.Call> synchronyCalls;
  /**
   * Left empty, as is the worker table, so both getters return empty maps rather than null.
   */
  private static final java.util.HashMap<String, EventAccessorInterface.Call> mainThreadCalls;
  private static final java.util.HashMap<String, EventAccessorInterface.Call> workerThreadCalls;
  private static EventAccessorInterface.Call initCall;

  static {
    synchronyCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    // Five keys. EXPORT_DONE also appears in the frame accessor, but each accessor holds its own
    // separate map.
    synchronyCalls.put("EditorSaveState.EXPORT_DONE", new OverlayEventCall(4));    synchronyCalls.put("OverlaySettings.BACKDROP", new LayerEventCall(4));    synchronyCalls.put("OverlaySettings.BLEND_MODE", new EditorToolCall(5));    synchronyCalls.put("OverlaySettings.INTENSITY", new EditorMenuCall(4));    synchronyCalls.put("OverlaySettings.STATE_REVERTED", new EditorActivityCall(6));
    mainThreadCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    workerThreadCalls = new java.util.HashMap<String, EventAccessorInterface.Call>();
    initCall = new MenuEventCall(6);
  }

    private static void renderNeeded(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      OverlayGlLayer method = (OverlayGlLayer) object;
      method.onRenderNeededEvent();
    }


    /**
     * Throws ClassCastException if the target is not an OverlayGlLayer, as do the other helpers.
     */
    private static void cacheInvalid(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      OverlayGlLayer method = (OverlayGlLayer) object;
      method.onCacheInvalidEvent();
    }

    /**
     * INTENSITY or BLEND_MODE trigger a render request, while STATE_REVERTED, BACKDROP or
     * EXPORT_DONE invalidate the cache. With both INTENSITY and BACKDROP present,
     * onRenderNeededEvent runs first and onCacheInvalidEvent second. The two groups share no key,
     * so neither handler runs twice.
     */
    private static void dispatchOverlayInit(EventSetInterface eventSet, Object object, boolean hasInitCall) {
      OverlayGlLayer method = (OverlayGlLayer) object;
      if (eventSet.hasInitCall("OverlaySettings.INTENSITY") || eventSet.hasInitCall("OverlaySettings.BLEND_MODE")) { method.onRenderNeededEvent(); } 
      if (eventSet.hasInitCall("OverlaySettings.STATE_REVERTED") || eventSet.hasInitCall("OverlaySettings.BACKDROP") || eventSet.hasInitCall("EditorSaveState.EXPORT_DONE")) { method.onCacheInvalidEvent(); } 
    }

  /**
   * a, b and e forward to cacheInvalid, c and d forward to renderNeeded, and f runs the init
   * dispatch.
   */
  public static void a(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    cacheInvalid(eventSet, object, hasInitCall);
  }

  public static void b(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    cacheInvalid(eventSet, object, hasInitCall);
  }

  public static void c(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    renderNeeded(eventSet, object, hasInitCall);
  }

  public static void d(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    renderNeeded(eventSet, object, hasInitCall);
  }

  public static void e(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    cacheInvalid(eventSet, object, hasInitCall);
  }

  public static void f(EventSetInterface eventSet, Object object, boolean hasInitCall) {
    dispatchOverlayInit(eventSet, object, hasInitCall);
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
    // Returns the single static init call created in the static block.
    return initCall;
  }

}
