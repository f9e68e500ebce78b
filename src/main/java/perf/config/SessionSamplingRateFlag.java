/*
 * Supplies the three keys for the session sampling flag: the local cache key, the metadata key and
 * the remote config key. Nothing here assigns the static instance.
 */
package perf.config;

import androidx.datastore.preferences.protobuf.ConfigFlag;

/**
 * Flag representing the sessions sampling rate in percentage.
 */
public final class SessionSamplingRateFlag extends ConfigFlag {

  public static SessionSamplingRateFlag instance;

  @Override
  public final String getCacheKey() {
    return "com.google.firebase.perf.SessionSamplingRate";
  }

  @Override
  public final String getMetadataKey() {
    return "sessions_sampling_percentage";
  }

  @Override
  public final String getRemoteKey() {
    return "fpr_vc_session_sampling_rate";
  }
}
