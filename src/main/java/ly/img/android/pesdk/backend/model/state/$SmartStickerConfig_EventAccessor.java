/*
 * Relays "SmartStickerConfig.WEATHER_PROVIDER_UPDATE" to
 * SmartStickerConfig.onWeatherProviderUpdate. The static block puts that one name in the
 * synchronous table, leaves the main-thread and worker-thread maps empty, and sets one init call.
 * notifyWeatherProviderUpdate always calls the handler. notifyWeatherProviderUpdateOnInit calls it
 * only if the event set reports an init call for that name. Neither path reads a state model from
 * the event set.
 */
package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;

import app.clicks.EditorMenuCall;
import app.clicks.EditorToolCall;

public class $SmartStickerConfig_EventAccessor implements EventAccessorInterface {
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
  /**
   * Assigned once in the static block; getInitCall returns this same object to every instance.
   */
  private static Call initCall;


  static {
// Declare the synchron Events Actor

    synchronyCalls.put(
        "SmartStickerConfig.WEATHER_PROVIDER_UPDATE",
        new EditorToolCall(11));


// Declare the MainThread Events Actor

    mainThreadCalls = new HashMap<>();

// Declare the WorkerThread Events Actor

    workerThreadCalls = new HashMap<>();


// Declare the (init once) Events Actor

    initCall =
        new EditorMenuCall(10);

  }


  private static void weatherProviderUpdateLambda(
      final EventSetInterface esi,
      final Object _object,
      boolean update
  ) {
    // A null object passes the cast and then throws NullPointerException on the handler call.
    final SmartStickerConfig object = (SmartStickerConfig) _object;
    object.onWeatherProviderUpdate();
  }

  private static void weatherProviderUpdateOnInitLambda(
      final EventSetInterface esi,
      final Object _object,
      boolean update
  ) {
    final SmartStickerConfig object = (SmartStickerConfig) _object;
    // The tested name must match the registered key character for character, since both are plain
    // strings.
    if(esi.hasInitCall("SmartStickerConfig.WEATHER_PROVIDER_UPDATE")) {
      object.onWeatherProviderUpdate();
    }
  }

  public static void notifyWeatherProviderUpdate(
      EventSetInterface esi, Object object,
      boolean update) {
    weatherProviderUpdateLambda(esi, object, update);
  }

  public static void notifyWeatherProviderUpdateOnInit(
      EventSetInterface esi, Object object,
      boolean update) {
    weatherProviderUpdateOnInitLambda(esi, object, update);
  }

}
