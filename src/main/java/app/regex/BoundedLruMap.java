/*
 * Access-ordered LinkedHashMap that drops its least recently used entry once it grows past the
 * owning cache's maxSize.
 */
package app.regex;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BoundedLruMap extends LinkedHashMap<Object, Object> {
    public final PatternCache.BoundedCache config;

    @Override // java.util.LinkedHashMap
    public final boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
        // With a maxSize of 100, inserting a 101st key evicts the eldest entry, leaving 100.
        return size() > this.config.maxSize;
    }

    public BoundedLruMap(PatternCache.BoundedCache config, int initialCapacity) {
        super(initialCapacity, 0.75f, true);
        this.config = config;
    }
}
