/*
 * Supplies the cache key and remote config key for the trace sampling flag. getMetadataKey is not
 * overridden, so the ConfigFlag version applies.
 */
package perf.config;

import androidx.datastore.preferences.protobuf.ConfigFlag;

/**
 * Flag representing the traces sampling rate.
 */
public final class TraceSamplingRateFlag extends ConfigFlag {

  public static TraceSamplingRateFlag instance;

  @Override
  public final String getCacheKey() {
    return "com.google.firebase.perf.TraceSamplingRate";
  }

  @Override
  public final String getRemoteKey() {
    return "fpr_vc_trace_sampling_rate";
  }
}
