/*
 * A bounded map whose synchronized get and put evict the least recently used entry once maxSize is
 * exceeded.
 */
package net.bravidor.geocoder.lookup;

import java.util.LinkedHashMap;

class LruCache<K, V> {
    int maxSize;
    private LinkedHashMap<K, V> map;

    public LruCache(int maxSize) {
        this.maxSize = maxSize;
        // Capacity maxSize*4/3+1 stays under the 0.75 resize threshold: maxSize 30 gives 41, and
        // 41 * 0.75 = 30.75.
        this.map = new LruMap(this, (maxSize * 4 / 3) + 1, 0.75f, true);
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized void put(K key, V value) {
        map.put(key, value);
    }
}
