package app.regex;

import java.util.regex.Pattern;

public final class PatternCache {
    public final BoundedCache<String, Pattern> cache = new BoundedCache<>();

    // Returns the cached compiled pattern, compiling and caching it on a miss.
    public final Pattern getPattern(String str) {
        BoundedCache<String, Pattern> boundedCache = this.cache;
        BoundedCache<String, Pattern> boundedCache2 = boundedCache;
        Object cached;
        // The read is locked too, because get() reorders an access-ordered map.
        synchronized (boundedCache2) {
            cached = boundedCache2.map.get(str);
        }
        Pattern pattern = (Pattern) cached;
        if (pattern == null) {
            // Compiled outside the lock. Two threads may compile the same string, and the later
            // put wins.
            pattern = Pattern.compile(str);
            this.cache.put(str, pattern);
        }
        return pattern;
    }

    public static final class BoundedCache<K, V> {
        public final int maxSize;
        public final BoundedLruMap map;

        public BoundedCache() {
            this.maxSize = 100;
            // 134 is just above 100 / 0.75 ≈ 133.3, so 100 entries fit without a rehash.
            BoundedLruMap boundedLruMap = new BoundedLruMap(this, 134);
            this.map = boundedLruMap;
        }

        public final synchronized void put(Object obj, Pattern pattern) {
            this.map.put(obj, pattern);
        }
    }
}
