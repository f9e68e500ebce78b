/*
 * Passes LoadState to TransformSettings.onImageRectChanged for the "LoadState.SOURCE_INFO" event.
 * That name is the single main-thread entry, the synchronous and worker-thread maps stay empty,
 * and one init call is set in the static block. notifyImageRectChanged runs the handler at once on
 * the calling thread. dispatchImageRectChanged requires an init call for the event and then runs
 * the handler through ThreadUtils.runOnMainThread, where the LoadState model is fetched only when
 * the runnable executes.
 */
package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.utils.ThreadUtils;

import app.clicks.EditorActivityCall;
import app.clicks.MenuEventCall;

public class $TransformSettings_EventAccessor implements EventAccessorInterface {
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
   * Empty for this type; only the main-thread map gets an entry.
   */
  private static final HashMap<String, Call> synchronyCalls = new HashMap<>();
  private static final HashMap<String, Call> mainThreadCalls;
  private static final HashMap<String, Call> workerThreadCalls;
  private static Call initCall;


  static {
// Declare the MainThread Events Actor

    mainThreadCalls = new HashMap<>();
    
    // Same key that imageRectChangedMainLambda checks before posting to the main thread.
    mainThreadCalls.put(
        "LoadState.SOURCE_INFO",
        new EditorActivityCall(12));

// Declare the WorkerThread Events Actor

    workerThreadCalls = new HashMap<>();

    
// Declare the (init once) Events Actor

    initCall =
        new MenuEventCall(13);

  }


  private static void imageRectChangedLambda(
      final EventSetInterface esi,
      final Object _object,
      boolean update
  ) {
    final TransformSettings object = (TransformSettings) _object;
    object.onImageRectChanged(esi.getStateModel(LoadState.class));
  }


  /**
   * Without an init call for "LoadState.SOURCE_INFO", this returns after the cast and nothing is
   * posted.
   */
  private static void imageRectChangedMainLambda(final EventSetInterface esi, final Object _object, boolean update) {
    final TransformSettings object = (TransformSettings) _object;
    if(esi.hasInitCall("LoadState.SOURCE_INFO")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onImageRectChanged(esi.getStateModel(LoadState.class));

        }
      });
    }
  }

  public static void notifyImageRectChanged(
      EventSetInterface esi, Object object,
      boolean update) {
    imageRectChangedLambda(esi, object, update);
  }

  public static void dispatchImageRectChanged(
      EventSetInterface esi, Object object,
      boolean update) {
    imageRectChangedMainLambda(esi, object, update);
  }

}
