package perf.config;

import androidx.datastore.preferences.protobuf.ConfigFlag;

/**
 * Flag representing the trace event count in the background.
 */
public final class TraceEventCountBackgroundFlag extends ConfigFlag {

  public static TraceEventCountBackgroundFlag instance;

  @Override
  public final String getCacheKey() {
    // Differs from the foreground flag only in its keys, so the two keys must stay distinct.
    return "com.google.firebase.perf.TraceEventCountBackground";
  }

  @Override
  public final String getRemoteKey() {
    return "fpr_rl_trace_event_count_bg";
  }
}
