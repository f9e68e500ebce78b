/*
 * Feeds the EditorShowState image rect into LayerListSettings for the "EditorShowState.IMAGE_RECT"
 * event. The static tables hold that name as the one main-thread entry, leave the other two maps
 * empty and set one init call. applyImageRect passes the EditorShowState model to setImageRect on
 * the calling thread. dispatchImageRectUpdate does the same through ThreadUtils.runOnMainThread,
 * and only when the event set reports an init call for that event.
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

public class $LayerListSettings_EventAccessor implements EventAccessorInterface {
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


  private static final HashMap<String, Call> synchronyCalls = new HashMap<>();
  private static final HashMap<String, Call> mainThreadCalls;
  private static final HashMap<String, Call> workerThreadCalls;
  private static Call initCall;


  static {
// Declare the MainThread Events Actor

    mainThreadCalls = new HashMap<>();
    
    // Listed under main-thread calls, which matches the main-thread posting in
    // dispatchImageRectUpdateLambda.
    mainThreadCalls.put(
        "EditorShowState.IMAGE_RECT",
        new EditorMenuCall(9));

// Declare the WorkerThread Events Actor

    workerThreadCalls = new HashMap<>();

    
// Declare the (init once) Events Actor

    initCall =
        new EditorActivityCall(11);

  }


  /**
   * Synchronous path: reads the EditorShowState model and applies it at once.
   */
  private static void setImageRectLambda(
      final EventSetInterface esi,
      final Object _object,
      boolean update
  ) {
    final LayerListSettings object = (LayerListSettings) _object;
    object.setImageRect(esi.getStateModel(EditorShowState.class));
  }


  /**
   * caller is final and captured by the runnable, so getStateModel(EditorShowState.class) is
   * evaluated when the runnable runs, not when it is created.
   */
  private static void dispatchImageRectUpdateLambda(final EventSetInterface caller, final Object _object, boolean update) {
    final LayerListSettings object = (LayerListSettings) _object;
    if(caller.hasInitCall("EditorShowState.IMAGE_RECT")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.setImageRect(caller.getStateModel(EditorShowState.class));

        }
      });
    }
  }

  public static void dispatchImageRectUpdate(
      EventSetInterface esi, Object object,
      boolean update) {
    dispatchImageRectUpdateLambda(esi, object, update);
  }

  public static void applyImageRect(
      EventSetInterface esi, Object object,
      boolean update) {
    setImageRectLambda(esi, object, update);
  }

}
