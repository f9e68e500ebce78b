// Stand-in for Firebase Performance (not served): the URL connection instrumentation measures
// nothing here and hands back the connection it was given.
package com.google.firebase.perf.network;

import java.net.URLConnection;

public final class FirebasePerfUrlConnection {
  private FirebasePerfUrlConnection() {}

  public static Object instrument(Object connection) {
    return connection;
  }
}
