/*
 * Connects the "TransformSettings.ASPECT" event to a FrameSettings object. The static tables
 * register that name as the single synchronous entry, leave the main-thread and worker-thread maps
 * empty, and set one init call. Both public entry points cast the target and hand
 * onAspectInvalidate the TransformSettings and AssetConfig models, fetched from the event set at
 * call time. One of them first requires an init call for the aspect event.
 */
package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;

import app.clicks.MenuEventCall;
import app.clicks.OverlayEventCall;

public class $FrameSettings_EventAccessor implements EventAccessorInterface {
  @NonNull
  @Override
  public Map<String, Call> getSynchronyCalls() {
    // Returns the shared static map; its only entry is the aspect event, so a lookup for any other
    // name finds nothing here.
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


  private static final HashMap<String, Call> synchronyCalls = new HashMap<>();
  private static final HashMap<String, Call> mainThreadCalls;
  private static final HashMap<String, Call> workerThreadCalls;
  /**
   * Not final, but assigned exactly once, in the static block below.
   */
  private static Call initCall;


  static {
// Declare the synchron Events Actor

    synchronyCalls.put(
        "TransformSettings.ASPECT",
        new MenuEventCall(11));


// Declare the MainThread Events Actor

    mainThreadCalls = new HashMap<>();

// Declare the WorkerThread Events Actor

    workerThreadCalls = new HashMap<>();

    
// Declare the (init once) Events Actor

    initCall =
        new OverlayEventCall(10);

  }


  /**
   * Unconditional path: both models are looked up on each call and passed in the order
   * TransformSettings, then AssetConfig.
   */
  private static void aspectInvalidateLambda(
      final EventSetInterface esi,
      final Object _object,
      boolean update
  ) {
    final FrameSettings object = (FrameSettings) _object;
    object.onAspectInvalidate(esi.getStateModel(TransformSettings.class),
        esi.getStateModel(AssetConfig.class));
  }

  /**
   * Acts only when the event set reports an init call for "TransformSettings.ASPECT"; otherwise it
   * returns without touching the object. The cast still runs first, so a wrong object type throws
   * even when no init call is reported.
   */
  private static void aspectInvalidateOnInitLambda(
      final EventSetInterface esi,
      final Object _object,
      boolean update
  ) {
    final FrameSettings object = (FrameSettings) _object;
    if(esi.hasInitCall("TransformSettings.ASPECT")) {
      object.onAspectInvalidate(esi.getStateModel(TransformSettings.class),
          esi.getStateModel(AssetConfig.class));
    }
  }

  public static void notifyAspectInvalidated(
      EventSetInterface esi, Object object,
      boolean update) {
    aspectInvalidateLambda(esi, object, update);
  }

  public static void handleAspectInvalidateOnInit(
      EventSetInterface esi, Object object,
      boolean update) {
    aspectInvalidateOnInitLambda(esi, object, update);
  }

}
