package mlkit.feature;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Features of the ML Kit SDK.
 */
@KeepForSdk
public enum MlKitFeature {
  /**
   * Declaration order sets each ordinal, so reordering changes ordinal() values.
   */
  @NonNull
  FACE_DETECTION,
  @NonNull
  SMART_REPLY,
  /** Translate */
  @KeepForSdk
  @NonNull
  TRANSLATE,
  /** Entity extraction */
  @KeepForSdk
  @NonNull
  ENTITY_EXTRACTION,
  /** Toxicity detection */
  @KeepForSdk
  @NonNull
  TOXICITY_DETECTION
}
