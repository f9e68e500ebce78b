/*
 * Ties the "LoadSettings.SOURCE" event to HistoryState.onSourceInfoChanged. The only table entry
 * is a main-thread one for that name; the synchronous and worker-thread maps stay empty, and an
 * init call is set once in the static block. notifySourceInfoChanged calls the handler directly on
 * the current thread. dispatchSourceInfoChanged first checks for an init call on that event and
 * then passes the handler to ThreadUtils.runOnMainThread.
 */
package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.clicks.EditorToolCall;
import app.clicks.LayerEventCall;

public class $HistoryState_EventAccessor implements EventAccessorInterface {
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
   * Never filled in this class, so getSynchronyCalls always returns an empty map.
   */
  private static final HashMap<String, Call> synchronyCalls = new HashMap<>();
  private static final HashMap<String, Call> mainThreadCalls;
  private static final HashMap<String, Call> workerThreadCalls;
  private static Call initCall;


  static {
// Declare the MainThread Events Actor

    mainThreadCalls = new HashMap<>();
    
    // Same name that sourceInfoChangedMainLambda tests with hasInitCall.
    mainThreadCalls.put(
        "LoadSettings.SOURCE",
        new LayerEventCall(9));

// Declare the WorkerThread Events Actor

    workerThreadCalls = new HashMap<>();

    
// Declare the (init once) Events Actor

    initCall =
        new EditorToolCall(10);

  }


  private static void sourceInfoChangedLambda(
      final EventSetInterface esi,
      final Object _object,
      boolean update
  ) {
    final HistoryState object = (HistoryState) _object;
    object.onSourceInfoChanged();
  }


  /**
   * The cast happens before the init-call check and outside the runnable, so a wrong object type
   * fails here on the calling thread rather than later on the main thread.
   */
  private static void sourceInfoChangedMainLambda(final EventSetInterface esi, final Object _object, boolean update) {
    final HistoryState object = (HistoryState) _object;
    if(esi.hasInitCall("LoadSettings.SOURCE")) {
      // The handler takes no models, so only the captured object is needed inside the runnable.
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onSourceInfoChanged();

        }
      });
    }
  }

  public static void notifySourceInfoChanged(
      EventSetInterface esi, Object object,
      boolean update) {
    sourceInfoChangedLambda(esi, object, update);
  }

  public static void dispatchSourceInfoChanged(
      EventSetInterface esi, Object object,
      boolean update) {
    sourceInfoChangedMainLambda(esi, object, update);
  }

}
