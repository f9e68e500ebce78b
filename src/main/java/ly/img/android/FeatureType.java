/*
 * Lists the license feature flags, each paired with the lowercase key text that parse matches to
 * turn a key string back into its constant.
 */
package ly.img.android;

/**
 * All available Features
 */
public enum FeatureType {
  TRIM("trim"),
  TEXT("text"),
  AUDIO("audio"),
  BRUSH("brush"),
  FOCUS("focus"),
  FRAME("frame"),
  MAGIC("magic"),
  EXPORT("export"),
  CAMERA("camera"),
  FILTER("filter"),
  STICKER("sticker"),
  LIBRARY("library"),
  OVERLAY("overlay"),
  TRANSFORM("transform"),
  WHITE_LABEL("whitelabel"),
  ADJUSTMENTS("adjustment"),
  TEXT_DESIGN("textdesign"),
  COMPOSITION("composition"),
  VIDEO_LIBRARY("videolibrary"),
  ALLOW_CUSTOM_ASSET("customassets"),
  NO_EXPORT_TRACKING("noexporttracking");

  String name;

  FeatureType(String name) {
    this.name = name;
  }

  /**
   * Scans every constant for an exact, case-sensitive key match; an unknown key or null returns
   * null instead of throwing.
   */
  public static FeatureType parse(String json) {
    FeatureType[] values = FeatureType.values();

    for (FeatureType featureType : values) {
      if (featureType.name.equals(json)) {
        return featureType;
      }
    }

    return null;
  }
}
