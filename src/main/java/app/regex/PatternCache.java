/*
 * Compiles each regex string once and reuses the Pattern from a bounded LRU map that holds at most
 * 100 patterns.
 */
package app.regex;

import java.util.regex.Pattern;

public final class PatternCache {
    public final BoundedCache<String, Pattern> cache = new BoundedCache<>();

    // Returns the cached compiled pattern, compiling and caching it on a miss.
    public final Pattern getPattern(String regex) {
        Object cached;
        // The map is access-ordered, so even a get reorders its entries; it therefore holds the
        // same lock that put uses.
        synchronized (this.cache) {
            cached = this.cache.map.get(regex);
        }
        Pattern pattern = (Pattern) cached;
        if (pattern == null) {
            // An invalid regex throws here and nothing is cached. Two threads that miss together
            // may both compile, and the later put replaces the earlier entry.
            pattern = Pattern.compile(regex);
            this.cache.put(regex, pattern);
        }
        return pattern;
    }

    public static final class BoundedCache<K, V> {
        public final int maxSize;
        public final BoundedLruMap map;

        public BoundedCache() {
            this.maxSize = 100;
            this.map = new BoundedLruMap(this, 134);
        }

        public final synchronized void put(Object key, Pattern pattern) {
            this.map.put(key, pattern);
        }
    }
}
