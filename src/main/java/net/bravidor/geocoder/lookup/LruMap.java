/*
 * Evicts for LruCache: after each put, growing past the cache's maxSize drops the least recently
 * accessed entry, so with maxSize 2 a third key removes the oldest.
 */
package net.bravidor.geocoder.lookup;

import java.util.LinkedHashMap;
import java.util.Map;

class LruMap extends LinkedHashMap {
    final LruCache cache;

    LruMap(LruCache cache, int initialCapacity, float loadFactor,
            boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
        this.cache = cache;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        return size() > cache.maxSize;
    }
}
