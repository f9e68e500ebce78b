/*
 * Routes editor events, named by strings such as "TransformSettings.ROTATION", to an
 * EditorShowState through EventSetInterface. Four getters expose static tables that pair event
 * names with Call objects, split into synchronous, main-thread and worker-thread groups, plus one
 * init call. Public static entry points cast the target object and call into it. They pull the
 * needed TransformSettings or LoadState model from the event set at call time rather than storing
 * it. dispatchEditorShowUpdates handles several event names in one pass: rotation work goes
 * through ThreadUtils to the main thread, rect work runs inline, and crop invalidation goes
 * through a timeout.
 */
package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.clicks.EditorActivityCall;
import app.clicks.EditorMenuCall;
import app.clicks.EditorToolCall;
import app.clicks.LayerEventCall;
import app.clicks.MenuEventCall;
import app.clicks.OverlayEventCall;

public class $EditorShowState_EventAccessor implements EventAccessorInterface {
  @NonNull
  @Override
  public Map<String, Call> getSynchronyCalls() {
    // Returns the class-wide static map itself, so every accessor instance shares it and any
    // change made through the returned reference is seen by all of them.
    return synchronyCalls;
  }

  @NonNull
  @Override
  public Map<String, Call> getMainThreadCalls() {
    // Same shared static map as the other getters; it holds the horizontal flip and rotation
    // entries.
    return mainThreadCalls;
  }

  @NonNull
  @Override
  public Map<String, Call> getWorkerThreadCalls() {
    // Holds the size-change and source-info entries and is shared across instances like the other
    // maps.
    return workerThreadCalls;
  }

  @NonNull
  @Override
  public Call getInitCall() {
    // Assigned in the static block below, so it is non-null once the class has been initialized.
    return initCall;
  }

  /**
   * One shared callback instance reused by every crop timeout this class sets; it forwards to
   * invalidateCropLambda, which casts the scheduled object back to EditorShowState.
   */
  private static final EventSetInterface.TimeOutCallback invalidateCrop = (esi, object) -> {
    invalidateCropLambda(esi, object);
  };

  /**
   * Only this map is created at its declaration; the other two are created in the static block,
   * which runs after this initializer in textual order, so the puts below find it already
   * allocated.
   */
  private static final HashMap<String, Call> synchronyCalls = new HashMap<>();
  private static final HashMap<String, Call> mainThreadCalls;
  private static final HashMap<String, Call> workerThreadCalls;
  private static Call initCall;


  static {
// Declare the synchron Events Actor

    synchronyCalls.put(
        "TransformSettings.STATE_REVERTED",
        new MenuEventCall(10));


// Declare the MainThread Events Actor

    mainThreadCalls = new HashMap<>();
    // dispatchEditorShowUpdates checks these same two names before posting onImageRotationChanged
    // to the main thread.
    mainThreadCalls.put("TransformSettings.HORIZONTAL_FLIP", new OverlayEventCall(9));
    mainThreadCalls.put("TransformSettings.ROTATION", new LayerEventCall(8));

// Declare the WorkerThread Events Actor

    workerThreadCalls = new HashMap<>();
    // These two names gate the inline invalidateImageRect call in dispatchEditorShowUpdates.
    workerThreadCalls.put(
        "EditorShowState.CHANGE_SIZE",
        new EditorToolCall(9));
    
    workerThreadCalls.put(
        "LoadState.SOURCE_INFO",
        new EditorMenuCall(8));


// Declare the (init once) Events Actor

    initCall =
        new EditorActivityCall(10);

  }


  /**
   * Timeout target used by invalidateCrop. A non-EditorShowState object throws ClassCastException,
   * and a null object passes the cast but throws NullPointerException at the invalidateCrop call.
   */
  private static void invalidateCropLambda(
      final EventSetInterface esi,
      final Object _object
  ) {
    final EditorShowState object = (EditorShowState) _object;
    object.invalidateCrop();
  }

  /**
   * Does not invalidate now: it registers the shared invalidateCrop callback for this object with
   * the value 30, so the crop work happens when the event set fires the timeout.
   */
  private static void scheduleCropInvalidateLambda(
      final EventSetInterface esi,
      final Object _object,
      boolean update
  ) {
    final EditorShowState object = (EditorShowState) _object;
    esi.setTimeOut(
        30,
        object,
        invalidateCrop);
  }

  /**
   * Reads TransformSettings from the event set on every call, so the handler sees the model as it
   * is at that moment.
   */
  private static void rotationChangedLambda(
      final EventSetInterface esi,
      final Object _object,
      boolean update
  ) {
    final EditorShowState object = (EditorShowState) _object;
    object.onImageRotationChanged(esi.getStateModel(TransformSettings.class));
  }

  /**
   * Same body as rotationChangedLambda, reached through dispatchImageRotationChanged instead of
   * notifyImageRotationChanged.
   */
  private static void rotationChangedDispatchLambda(
      final EventSetInterface esi,
      final Object _object,
      boolean update
  ) {
    final EditorShowState object = (EditorShowState) _object;
    object.onImageRotationChanged(esi.getStateModel(TransformSettings.class));
  }

  /**
   * Passes the event set's LoadState to invalidateImageRect; imageRectChangedLambda does the same
   * for notifyImageRectChanged.
   */
  private static void imageRectInvalidatedLambda(
      final EventSetInterface esi,
      final Object _object,
      boolean update
  ) {
    final EditorShowState object = (EditorShowState) _object;
    object.invalidateImageRect(esi.getStateModel(LoadState.class));
  }

  private static void imageRectChangedLambda(
      final EventSetInterface esi,
      final Object _object,
      boolean update
  ) {
    final EditorShowState object = (EditorShowState) _object;
    object.invalidateImageRect(esi.getStateModel(LoadState.class));
  }


  /**
   * Each group of event names is checked on its own, so one call can trigger all three reactions.
   * For example, if only "LoadState.SOURCE_INFO" and "TransformSettings.STATE_REVERTED" report
   * init calls, the rect is invalidated inline and a crop timeout is set, while no rotation work
   * is posted.
   */
  private static void dispatchEditorShowUpdatesLambda(final EventSetInterface caller, final Object _object, boolean update) {
    final EditorShowState object = (EditorShowState) _object;
    if(caller.hasInitCall("TransformSettings.ROTATION") || caller.hasInitCall("TransformSettings.HORIZONTAL_FLIP")) {
      // Rotation handling is wrapped in a MainThreadRunnable. object and caller are captured as
      // finals, so the TransformSettings model is read only when run executes.
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onImageRotationChanged(caller.getStateModel(TransformSettings.class));

        }
      });
    }
    // Runs on the calling thread, unlike the rotation branch above.
    if(caller.hasInitCall("EditorShowState.CHANGE_SIZE") || caller.hasInitCall("LoadState.SOURCE_INFO")) {
        object.invalidateImageRect(caller.getStateModel(LoadState.class));

    }
    if(caller.hasInitCall("TransformSettings.STATE_REVERTED")) {
      // Defers crop invalidation through the same shared timeout callback that
      // scheduleCropInvalidate uses.
      caller.setTimeOut(30, object, invalidateCrop);
    }
  }

  public static void notifyImageRotationChanged(
      EventSetInterface esi, Object object,
      boolean update) {
    rotationChangedLambda(esi, object, update);
  }

  public static void notifyImageRectInvalidatedFromLoad(
      EventSetInterface esi, Object object,
      boolean update) {
    imageRectInvalidatedLambda(esi, object, update);
  }

  public static void dispatchImageRotationChanged(
      EventSetInterface esi, Object object,
      boolean update) {
    rotationChangedDispatchLambda(esi, object, update);
  }

  public static void scheduleCropInvalidate(
      EventSetInterface esi, Object object,
      boolean update) {
    scheduleCropInvalidateLambda(esi, object, update);
  }

  /**
   * Invalidates the crop immediately, without the timeout used by scheduleCropInvalidate.
   */
  public static void runCropInvalidate(
      EventSetInterface esi, Object object) {
    invalidateCropLambda(esi, object);
  }

  public static void dispatchEditorShowUpdates(
      EventSetInterface esi, Object object,
      boolean update) {
    dispatchEditorShowUpdatesLambda(esi, object, update);
  }

  public static void notifyImageRectChanged(
      EventSetInterface esi, Object object,
      boolean update) {
    imageRectChangedLambda(esi, object, update);
  }

}
