package ly.img.android.pesdk.backend.operator.preview;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.clicks.EditorMenuCall;
import app.clicks.EditorToolCall;
import app.clicks.LayerEventCall;
import ly.img.android.pesdk.backend.model.EventAccessorInterface;
import ly.img.android.pesdk.backend.model.EventSetInterface;

/**
 * Maps event names to calls. Only the synchrony map is filled; the main-thread and worker-thread
 * maps stay empty.
 */
public class $GlFilterOperation_EventAccessor implements EventAccessorInterface {
  /**
   * Static and shared by every accessor instance. It is filled once, in the static block below.
   */
  private static final HashMap<String, Call> synchronyCalls = new HashMap<>();

  private static final HashMap<String, Call> mainThreadCalls = new HashMap<>();

  private static final HashMap<String, Call> workerThreadCalls = new HashMap<>();

  @NonNull
  private static Call initCall;

  static {
    // These keys must match the names in the @OnEvent annotation on GlFilterOperation.flagAsDirty.
    synchronyCalls.put("FilterSettings.FILTER", new LayerEventCall(13));
    synchronyCalls.put("FilterSettings.INTENSITY", new EditorToolCall(14));
    initCall = new EditorMenuCall(13);
  }

  /**
   * The set and initCall parameters are not used; the operation is flagged dirty on every call.
   */
  private static void flagDirtyByIntensity(EventSetInterface set, Object receiver,
      boolean initCall) {
    // The receiver must be a GlFilterOperation, otherwise the cast throws ClassCastException.
    GlFilterOperation $this = (GlFilterOperation) receiver;
    $this.flagAsDirty();
  }

  private static void flagDirtyByFilter(EventSetInterface set, Object receiver, boolean initCall) {
    GlFilterOperation $this = (GlFilterOperation) receiver;
    $this.flagAsDirty();
  }

  private static void flagDirtyIfSettingsChanged(EventSetInterface set, Object receiver,
      boolean initCall) {
    GlFilterOperation $this = (GlFilterOperation) receiver;
    // The initCall parameter is ignored. Only an init call for the filter or the intensity in the
    // set flags the operation.
    if (set.hasInitCall("FilterSettings.FILTER") || set.hasInitCall("FilterSettings.INTENSITY")) $this.flagAsDirty();
  }

  /**
   * Flags the given {@link GlFilterOperation} as dirty.
   *
   * @param set the event set
   * @param receiver the operation to flag
   */
  public static void flagDirtyFromFilter(EventSetInterface set, Object receiver,
      boolean initCall) {
    flagDirtyByFilter(set, receiver, initCall);
  }

  /**
   * Flags the given {@link GlFilterOperation} as dirty.
   *
   * @param set the event set
   * @param receiver the operation to flag
   */
  public static void flagDirtyFromIntensity(EventSetInterface set, Object receiver,
      boolean initCall) {
    flagDirtyByIntensity(set, receiver, initCall);
  }

  /**
   * Flags the given {@link GlFilterOperation} as dirty if the event set has an init call for
   * the filter or the intensity.
   *
   * @param set the event set
   * @param receiver the operation to flag
   */
  public static void flagDirtyIfSettingChanged(EventSetInterface set, Object receiver,
      boolean initCall) {
    flagDirtyIfSettingsChanged(set, receiver, initCall);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @NonNull
  public Map<String, Call> getSynchronyCalls() {
    // Returns the shared static map itself, not a copy, so a caller that changes it affects every
    // accessor.
    return synchronyCalls;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @NonNull
  public Map<String, Call> getMainThreadCalls() {
    return mainThreadCalls;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @NonNull
  public Map<String, Call> getWorkerThreadCalls() {
    return workerThreadCalls;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @NonNull
  public Call getInitCall() {
    return initCall;
  }
}
