package perf.config;

import androidx.datastore.preferences.protobuf.ConfigFlag;

/**
 * Flag representing the trace event count in the foreground.
 */
public final class TraceEventCountForegroundFlag extends ConfigFlag {

  public static TraceEventCountForegroundFlag instance;

  @Override
  public final String getCacheKey() {
    // Differs from the background flag only in its keys, so the two keys must stay distinct.
    return "com.google.firebase.perf.TraceEventCountForeground";
  }

  @Override
  public final String getRemoteKey() {
    return "fpr_rl_trace_event_count_fg";
  }
}
