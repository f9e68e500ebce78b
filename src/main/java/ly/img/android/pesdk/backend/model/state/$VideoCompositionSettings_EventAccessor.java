/*
 * Delivers source events to VideoCompositionSettings. "LoadSettings.SOURCE" is registered as a
 * synchronous entry and "LoadState.SOURCE_INFO" as a main-thread entry; the worker-thread map is
 * left empty and one init call is set in the static block. The two notify methods call
 * onSourceChanged or onSourceInfoAvailable directly. dispatchSourceUpdates checks each event
 * separately: it runs onSourceChanged on the calling thread and hands onSourceInfoAvailable to
 * ThreadUtils.runOnMainThread, mirroring how the two names are split across the tables. Neither
 * handler reads a state model from the event set.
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
import app.clicks.OverlayEventCall;

public class $VideoCompositionSettings_EventAccessor implements EventAccessorInterface {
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
// Declare the synchron Events Actor

    synchronyCalls.put(
        "LoadSettings.SOURCE",
        new OverlayEventCall(12));


// Declare the MainThread Events Actor

    mainThreadCalls = new HashMap<>();
    
    // Main-thread entry; its handler is the one dispatchSourceUpdatesLambda posts through
    // ThreadUtils.
    mainThreadCalls.put(
        "LoadState.SOURCE_INFO",
        new LayerEventCall(11));

// Declare the WorkerThread Events Actor

    workerThreadCalls = new HashMap<>();

    
// Declare the (init once) Events Actor

    initCall =
        new EditorToolCall(12);

  }


  private static void sourceChangedLambda(
      final EventSetInterface esi,
      final Object _object,
      boolean update
  ) {
    final VideoCompositionSettings object = (VideoCompositionSettings) _object;
    object.onSourceChanged();
  }

  /**
   * Direct call with no thread switch, unlike the posted call in dispatchSourceUpdatesLambda.
   */
  private static void sourceInfoAvailableLambda(
      final EventSetInterface esi,
      final Object _object,
      boolean update
  ) {
    final VideoCompositionSettings object = (VideoCompositionSettings) _object;
    object.onSourceInfoAvailable();
  }


  /**
   * The two checks are independent. With init calls for both events, onSourceChanged runs inline
   * first and then onSourceInfoAvailable is handed to the main thread; with only
   * "LoadState.SOURCE_INFO", just the posted call happens.
   */
  private static void dispatchSourceUpdatesLambda(final EventSetInterface esi, final Object _object, boolean update) {
    final VideoCompositionSettings object = (VideoCompositionSettings) _object;
    // Synchronous path, matching the table entry for this name.
    if(esi.hasInitCall("LoadSettings.SOURCE")) {
      object.onSourceChanged();
    }
    if(esi.hasInitCall("LoadState.SOURCE_INFO")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          object.onSourceInfoAvailable();
        }
      });
    }
  }

  public static void dispatchSourceUpdates(
      EventSetInterface esi, Object object,
      boolean update) {
    dispatchSourceUpdatesLambda(esi, object, update);
  }

  public static void notifySourceChanged(
      EventSetInterface esi, Object object,
      boolean update) {
    sourceChangedLambda(esi, object, update);
  }

  public static void notifySourceInfoAvailable(
      EventSetInterface esi, Object object,
      boolean update) {
    sourceInfoAvailableLambda(esi, object, update);
  }

}
