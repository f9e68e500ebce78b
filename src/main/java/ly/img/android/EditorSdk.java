package ly.img.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * The Public class for the {@code ly.img.android.pesdk}
 *
 */
public final class EditorSdk {

  @SuppressLint("StaticFieldLeak")
  public static Context context;

  public static String versionString;

  public static boolean debugMode;

  public static final Paint sharedPaint = new Paint();
  public static final Canvas sharedCanvas = new Canvas();

  public static boolean isLicenseValid(ProductType productType) {
    // Calling a LicenseManager method makes sure its static licenses are initialised before they
    // are read.
    LicenseManager.getInstance();
    return (productType == ProductType.PESDK
      ? LicenseManager.activePesdkLicense
      : LicenseManager.activeVesdkLicense).unchecked;
  }

  /**
   * Does nothing when the license has NO_EXPORT_TRACKING; any exception, including a missing
   * context, is swallowed.
   */
  public static void trackEdit(ProductType productType) {
    LicenseManager.getInstance();
    License license;
    if (productType == ProductType.PESDK) {
      license = LicenseManager.activePesdkLicense;
    } else {
      license = LicenseManager.activeVesdkLicense;
    }
    if (license != null && !license.hasFeature(FeatureType.NO_EXPORT_TRACKING)) {
      try {
        int count = getContext()
          .getSharedPreferences(LicenseManager.authorizationPreferences, Context.MODE_PRIVATE).getInt("edit_count", 0);
        // A negative stored count restarts at 1; otherwise it is incremented, e.g. 4 becomes 5.
        if (count < 0) {
          Log.i("IMGLY", "Please, do not hack the license check vendor.example");
          count = 1;
        } else {
          count++;
        }
        getContext().getSharedPreferences(LicenseManager.authorizationPreferences, Context.MODE_PRIVATE)
          .edit().putInt("edit_count", count).apply();
        // Sends the new count on a fresh thread for every tracked edit.
        new LicenseManager.AuthorizationCheckThread(count, license.apiToken, license.domains).start();
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * Get the version with '&' and '?' removed from each part.
   * ONLY USE FOR TRACKING
   *
   * @return return the version
   */
  @NonNull
  public static String getVersion() {
    if (versionString == null) {
      versionString = "";
    }
    // Splits on a literal dot and strips '&' and '?' from each part, e.g. "10.5&.0?" becomes
    // "10.5.0".
    String[] list = versionString.split("[.]");
    int i = 0;
    String string = "";
    for (String s : list) {
      s = s.replace("&", "").replace("?", "");
      string = string + (i++ == 0 ? "" : ".") + s;
    }

    return string;
  }

  /**
   * Use this to get your Context
   *
   * @return the Application Context of the SDK
   */
  @NonNull
  public static Context getContext() {
    // Throws instead of returning null; getResources falls back to system resources.
    if (context != null) {
      return context;
    }
    throw new RuntimeException("Please Call PESDK.init() in Application onCreate");
  }

  /**
   * Use this to get your application {@link Resources}
   *
   * @return the application resources, or the system resources if the SDK is not initialized
   */
  @NonNull
  public static Resources getResources() {
    if (context != null) {
      return context.getResources();
    }

    Log.e("ImgLySdk", "Please Call IMGLY.init() in Application onCreate");

    return Resources.getSystem();
  }

}
