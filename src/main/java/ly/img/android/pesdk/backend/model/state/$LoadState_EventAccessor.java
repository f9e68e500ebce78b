/*
 * Reloads the LoadState source info from EditorShowState when "EditorShowState.IS_READY" or
 * "LoadSettings.SOURCE" fire. Both names sit in the synchronous table, the main-thread and
 * worker-thread maps stay empty, and one init call is set in the static block. Every entry point
 * casts the target and calls loadSourceInfo on the calling thread, with the EditorShowState model
 * fetched at call time. reloadSourceInfoOnInit adds a guard that at least one of the two events
 * reports an init call.
 */
package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;

import app.clicks.LayerEventCall;
import app.clicks.MenuEventCall;
import app.clicks.OverlayEventCall;

public class $LoadState_EventAccessor implements EventAccessorInterface {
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


  /**
   * Holds both source events; no main-thread posting happens anywhere in this class.
   */
  private static final HashMap<String, Call> synchronyCalls = new HashMap<>();
  private static final HashMap<String, Call> mainThreadCalls;
  private static final HashMap<String, Call> workerThreadCalls;
  private static Call initCall;


  static {
// Declare the synchron Events Actor

    synchronyCalls.put(
        "EditorShowState.IS_READY",
        new MenuEventCall(12));
    
    // A second synchronous trigger; reloadSourceInfoOnInitLambda tests both names with an OR.
    synchronyCalls.put(
        "LoadSettings.SOURCE",
        new OverlayEventCall(11));


// Declare the MainThread Events Actor

    mainThreadCalls = new HashMap<>();

// Declare the WorkerThread Events Actor

    workerThreadCalls = new HashMap<>();


// Declare the (init once) Events Actor

    initCall =
        new LayerEventCall(10);

  }


  private static void loadSourceInfoLambda(
      final EventSetInterface esi,
      final Object _object,
      boolean update
  ) {
    final LoadState object = (LoadState) _object;
    object.loadSourceInfo(esi.getStateModel(EditorShowState.class));
  }

  /**
   * Same body as loadSourceInfoLambda, reached through reloadSourceInfoSync.
   */
  private static void loadSourceInfoSyncLambda(
      final EventSetInterface esi,
      final Object _object,
      boolean update
  ) {
    final LoadState object = (LoadState) _object;
    object.loadSourceInfo(esi.getStateModel(EditorShowState.class));
  }

  private static void reloadSourceInfoOnInitLambda(
      final EventSetInterface esi,
      final Object _object,
      boolean update
  ) {
    final LoadState object = (LoadState) _object;
    // Either event is enough. With an init call for "LoadSettings.SOURCE" alone, the source info
    // is still reloaded once; with neither, nothing happens after the cast.
    if(esi.hasInitCall("EditorShowState.IS_READY") || esi.hasInitCall("LoadSettings.SOURCE")) {
      object.loadSourceInfo(esi.getStateModel(EditorShowState.class));
    }
  }

  public static void reloadSourceInfo(
      EventSetInterface esi, Object object,
      boolean update) {
    loadSourceInfoLambda(esi, object, update);
  }

  public static void reloadSourceInfoOnInit(
      EventSetInterface esi, Object object,
      boolean update) {
    reloadSourceInfoOnInitLambda(esi, object, update);
  }

  public static void reloadSourceInfoSync(
      EventSetInterface esi, Object object,
      boolean update) {
    loadSourceInfoSyncLambda(esi, object, update);
  }

}
