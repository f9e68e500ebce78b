/*
 * Keeps the process-wide license state and runs the background check that reports usage counts to
 * a tracking server. loadLicense builds a License from a string resource or asset file, or keeps
 * the supplied fallback. AuthorizationCheckThread tries each domain in order and reads an
 * "authorized" flag from the first reply that parses. It then stores the resulting state and a
 * zeroed edit counter in the preferences file named by authorizationPreferences.
 */
package ly.img.android;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class LicenseManager {

  /**
   * Evaluated during class initialization, so EditorSdk's context must already be set; otherwise
   * getContext throws and initializing this class fails.
   */
  public static final String authorizationPreferences = EditorSdk.getContext().getPackageName() + "_authorization_preferences";
  public static final LicenseValidator lock = new LicenseValidator();
  public static final int noLicenseResId = -1;
  public static final int noLicenseStringResId = -1;
  public static String apiToken = "";
  public static String licenseAssetName = "";
  public static LicenseManager instance;

  @NonNull
  public static final License pesdkLicense = new License(ProductType.PESDK);
  @NonNull
  public static final License vesdkLicense = new License(ProductType.VESDK);
  @NonNull
  public static License activePesdkLicense = pesdkLicense;
  @NonNull
  public static License activeVesdkLicense = vesdkLicense;

  /**
   * Loads a license from a string resource or an asset file, falling back to {@code baseLicense}.
   */
  @NonNull
  public static License loadLicense(int licenseResId, String licenseAssetName, License baseLicense) {
    try {
      // A resource id wins over an asset name, and with neither, baseLicense is returned
      // unchanged; e.g. id -1 with a null name returns baseLicense itself.
      if (licenseResId != noLicenseResId) {
        String licenseFileString = EditorSdk.getContext().getString(licenseResId);
        baseLicense = new License(licenseFileString);
      } else if (licenseAssetName != null && licenseAssetName.length() > 0) {
        baseLicense = new License(License.readAssetFile(licenseAssetName));
      }

    } catch (IOException e) {
      // An unreadable asset shows a toast and is then rethrown as AuthorizationException, so the
      // caller still sees the failure.
      Toast.makeText(
        EditorSdk.getContext(),
        "Could not find \"LICENSE\" file in assets folder. Please provide one.",
        Toast.LENGTH_LONG
      ).show();
      throw new AuthorizationException("Could not find \"LICENSE\" file in assets folder. Please provide one.");
    } catch (LicenseParseException e) {
      // Parse failures keep the original exception as the cause.
      throw new AuthorizationException(e.getMessage(), e);
    }
    return  baseLicense;
  }

  /**
   * Creates the single instance on first call; trackEdit and the check thread call it only to make
   * sure it exists.
   */
  public static LicenseManager getInstance() {
    if (instance == null) {
      instance = new LicenseManager();
    }
    return instance;
  }

  @Override
  public final void finalize() throws Throwable {
    super.finalize();
    System.exit(0);
  }

  /**
   * run() performs blocking network reads, so trackEdit starts this as its own thread.
   */
  public final static class AuthorizationCheckThread extends Thread implements Runnable {
    public final String[] urls;
    public final String apiToken;
    public final int editCount;

    public AuthorizationCheckThread(int editCount, String apiToken, String[] urls) {
      this.urls = urls;
      this.apiToken = apiToken;
      this.editCount = editCount;
    }

    @Override
    public final void run() {
      for (String domain : this.urls) {
        try {
          // Placeholders are filled in, then the count is appended; e.g. domain D, token T,
          // version 1.2 and count 3 give D/track?apiKey=T&version=1.2&count=3.
          String url = "$DOMAIN$/track?apiKey=$API_TOKEN$&version=$VERSION$"
            .replace("$DOMAIN$", domain)
            .replace("$API_TOKEN$", this.apiToken)
            .replace("$VERSION$", EditorSdk.getVersion()) + "&count=" + editCount;

          AuthorizationReader reader = new AuthorizationReader(new URL(url));
          String line;

          while ((line = reader.readLine()) != null) {
            AuthorizationReader.response += line;
          }

          String response = AuthorizationReader.response;

          JSONObject obj = new JSONObject(response);
          // getBoolean throws if "authorized" is missing or not a boolean, which sends control to
          // the catch and on to the next domain.
          boolean ok = obj.getBoolean("authorized");

          AuthorizationState state;
          if(!ok){
            state = AuthorizationState.UNAUTHORIZED;
          } else {
            state = AuthorizationState.AUTHORIZED;
          }
          // Makes sure the manager instance exists
          getInstance();

          try {
            // The state is stored by ordinal, so reordering AuthorizationState changes what saved
            // values mean; write failures are ignored.
            EditorSdk.getContext().getSharedPreferences(authorizationPreferences, Context.MODE_PRIVATE)
              .edit().putInt("authorization_state", state.ordinal()).apply();
          } catch (Exception ignore) {
          }

          try {
            // Once the counter is reset, the next trackEdit reports 1 again; this happens only
            // after a reply parsed successfully.
            EditorSdk.getContext().getSharedPreferences(authorizationPreferences, Context.MODE_PRIVATE)
              .edit().putInt("edit_count", 0).apply();
          } catch (Exception ignore) {
          }
          // Stop at the first domain that answered; later domains are only fallbacks.
          break;
        } catch (Exception e) {
          // Connection or parse failure: try the next domain
        }
      }
    }

    /**
     * Reader for the API response
     */
    public static final class AuthorizationReader extends BufferedReader {
      public static String response = "";

      public AuthorizationReader(URL url) throws IOException {
        super(new ResponseStreamReader(url));
      }

      public static final class ResponseStreamReader extends InputStreamReader {
        public ResponseStreamReader(URL url) throws IOException {
          // getInputStream throws on connection or HTTP failure, and run treats that as a failed
          // domain and tries the next one.
          super(((HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection())).getInputStream());
        }
      }
    }
  }

  public enum AuthorizationState {
    UNKNOWN,
    AUTHORIZED,
    UNAUTHORIZED
  }
}
