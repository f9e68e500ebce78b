package gg.veldafen.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remote Config as the app's Remote Config stand-in fetches it (GET /remote-config): the values
 * that a test sets here, or that PUT /remote-config sets while the start runs (a JSON object of keys
 * to values, merged in; the app sees them at its next fetch); a key left out reads as unset in the
 * app, whose callers then use their own defaults.
 */
public final class ConfigRoutes {
    /** Key to value (a string, number or boolean), as the console would hold them. */
    public final Map<String, Object> values = new ConcurrentHashMap<>();

    static void register(Backend b) {
        b.route("GET", "/remote-config", c -> b.config.values);
        b.route("PUT", "/remote-config", c -> {
            c.body.entrySet().forEach(e -> b.config.values.put(e.getKey(),
                    e.getValue().getAsJsonPrimitive().isBoolean() ? e.getValue().getAsBoolean()
                            : e.getValue().getAsJsonPrimitive().isNumber() ? e.getValue().getAsNumber() : e.getValue().getAsString()));
            return b.config.values;
        });
    }
}
