/*
 * Checked license-parse failure; the JSONException constructor uses a fixed message and keeps the
 * cause.
 */
package ly.img.android;

import org.json.JSONException;

public final class LicenseParseException extends Exception {
  public LicenseParseException(String message) {
    super(message);
  }

  public LicenseParseException(JSONException e) {
    super("The license file could not be parsed.", e);
  }
}
