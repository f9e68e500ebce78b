package gg.veldafen.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remote Config as the app's Remote Config stand-in fetches it (GET /remote-config): the values
 * that a test or the start sets here; a key left out reads as unset in the app, whose callers
 * then use their own defaults.
 */
public final class ConfigRoutes {
    /** Key to value (a string, number or boolean), as the console would hold them. */
    public final Map<String, Object> values = new ConcurrentHashMap<>();

    static void register(Backend b) {
        b.route("GET", "/remote-config", c -> b.config.values);
    }
}
