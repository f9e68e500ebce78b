package ly.img.android;

import androidx.annotation.Keep;

import ly.img.android.pesdk.utils.OrientationSensor;

@Keep
public class PESDKInit {

  /**
   * Left non-final so callers read the value at runtime instead of having the string inlined as a
   * compile-time constant.
   */
  @SuppressWarnings("CanBeFinal")
  @Keep
  public static String VERSION_NAME = "10.5.0";

  /**
   * Initializes the orientation sensor with the SDK context.
   */
  @Keep
  private static void init() {
     // Throws if the SDK context has not been set yet.
     OrientationSensor.initSensor(EditorSdk.getContext());
  }

}
