/*
 * Writes single values into SharedPreferences that are created off the calling thread. Each put
 * method first makes sure creation has been requested, then writes only if prefs is set by the
 * time it checks again. Otherwise the value is skipped, not queued. Writes use apply, so they
 * return before the change reaches disk.
 */
package perf.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.dispatch2.MultiTaskRunnable;

import core.AppInstance;

import java.util.concurrent.ExecutorService;

import logging.AppLogger;

/**
 * Writes values to SharedPreferences, which are created on a background executor.
 */
public final class PerfPrefsCache {

  public static final AppLogger LOG = AppLogger.getInstance();

  /**
   * Volatile so that an assignment made on another thread is seen by the put methods without
   * locking.
   */
  public volatile SharedPreferences prefs;
  public static PerfPrefsCache instance;
  public final ExecutorService executor;

  /** @param executor executor on which the SharedPreferences are created. */
  public PerfPrefsCache(ExecutorService executor) {
    this.executor = executor;
  }

  /** Returns the application context, or null if the app instance isn't initialized. */
  public static Context getAppContext() {
    // The first call only probes. An IllegalStateException means the app instance is not
    // initialized, so null is returned and initPrefs then queues nothing.
    try {
      AppInstance.getInstance();
    } catch (IllegalStateException e) {
      return null;
    }
    AppInstance firebaseApp = AppInstance.getInstance();
    firebaseApp.ensureActive();
    return firebaseApp.applicationContext;
  }

  public final synchronized void initPrefs(Context context) {
    // Nothing is queued once prefs is set, or when no context is available.
    if (prefs == null && context != null) {
      executor.execute(
          new MultiTaskRunnable(7, this, context));
    }
  }

  public final void putLong2(long value, String key) {
    if (prefs == null) {
      initPrefs(getAppContext());

      // may still be null if app is uninitialized
      if (prefs == null) {
        return;
      }
    }
    prefs.edit().putLong(key, value).apply();
  }

  public final void putFloat2(String key, float value) {
    if (prefs == null) {
      initPrefs(getAppContext());

      if (prefs == null) {
        return;
      }
    }
    prefs.edit().putFloat(key, value).apply();
  }

  public final void putString2(String key, String value) {
    if (prefs == null) {
      initPrefs(getAppContext());

      if (prefs == null) {
        return;
      }
    }
    // A null value removes the key rather than storing null.
    if (value == null) {
      prefs.edit().remove(key).apply();
    } else {
      prefs.edit().putString(key, value).apply();
    }
  }

  public final void putBoolean2(String key, boolean value) {
    if (prefs == null) {
      initPrefs(getAppContext());

      if (prefs == null) {
        return;
      }
    }
    prefs.edit().putBoolean(key, value).apply();
  }
}
