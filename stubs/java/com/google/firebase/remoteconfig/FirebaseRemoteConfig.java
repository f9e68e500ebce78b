// Stand-in for Firebase Remote Config, which is not served here. Values come from the backend
// stand-in (GET /remote-config on the server that turnip.backend.url names) when fetched, over the
// defaults set with setDefaultsAsync; a key with neither reads as the real client's static value
// ("", 0, false) with source VALUE_SOURCE_STATIC.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each call to fetchAndActivate asks the server afresh and resolves true whenever the request
 * succeeds. The real client keeps fetched values for a minimum fetch interval, twelve hours by
 * default, and resolves false when those values were already active.
 */
public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final Map<String, String> fetched = new ConcurrentHashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) defaults.put(e.getKey(), String.valueOf(e.getValue()));
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        done.setResult(null);
        return done.getTask();
    }

    /** Fetches the server's values and makes them current; true when there was a server to ask. */
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> done = new TaskCompletionSource<>();
        String server = System.getProperty("turnip.backend.url");
        if (server == null) {
            done.setResult(false);
            return done.getTask();
        }
        Thread t = new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(server + "/remote-config").openConnection();
                c.setConnectTimeout(5_000);
                c.setReadTimeout(10_000);
                if (c.getResponseCode() != 200) throw new FirebaseRemoteConfigException("Fetch failed: HTTP " + c.getResponseCode());
                Map<String, String> values = new HashMap<>();
                try (InputStream in = c.getInputStream()) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                        values.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
                fetched.clear();
                fetched.putAll(values);
                done.setResult(true);
            } catch (Exception e) {
                done.setException(e instanceof FirebaseRemoteConfigException ? e : new FirebaseRemoteConfigException("Fetch failed: " + e.getMessage()));
            }
        }, "remote-config-fetch");
        t.setDaemon(true);
        t.start();
        return done.getTask();
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String remote = fetched.get(key);
        if (remote != null) return new FirebaseRemoteConfigValue(remote, VALUE_SOURCE_REMOTE);
        String d = defaults.get(key);
        return d != null ? new FirebaseRemoteConfigValue(d, VALUE_SOURCE_DEFAULT) : new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    public long getLong(String key) {
        return getValue(key).asLong();
    }

    public double getDouble(String key) {
        return getValue(key).asDouble();
    }

    public boolean getBoolean(String key) {
        return getValue(key).asBoolean();
    }
}
