/*
 * A Runnable that, when run, shows a long toast warning that the given license expires soon.
 */
package ly.img.android;

import android.widget.Toast;

import java.util.Date;

public final class ExpiryNotifier implements Runnable {
    public final License license;
    public final long expiryTimestamp;

    @Override
    public final void run() {
      // expiryTimestamp is in seconds, so it is multiplied by 1000 for Date; e.g. 60 becomes 60000
      // ms.
      Toast.makeText(
        EditorSdk.getContext(),
        "Your PESDK license expire soon at: " + new Date(expiryTimestamp * 1000L).toString(),
        Toast.LENGTH_LONG).show();
    }

    public ExpiryNotifier(License license, long expiryTimestamp) {
      this.license = license;
      this.expiryTimestamp = expiryTimestamp;
    }
  }
