/*
 * Wraps an Android support LruCache bounded by entry count; getInstance lazily builds one shared
 * raw-typed cache of ten entries under double-checked locking on a volatile field, while the
 * public constructor allows separate caches of any size.
 */
package cn.quateza.patient.map.cache;

import android.support.v4.util.LruCache;

public class LruLocationCache<K, V> {
    private static final int DEFAULT_SIZE = 10;
    private final LruCache<K, V> mCache;

    private static volatile LruLocationCache cache;

    public static LruLocationCache getInstance() {
        if (cache == null) {
            synchronized (LruLocationCache.class) {
                if (cache == null) {
                    cache = new LruLocationCache(DEFAULT_SIZE);
                }
            }
        }

        return cache;
    }

    public LruLocationCache(int maxSize) {
        mCache = new LruCache<>(maxSize);
    }

    public LruCache<K, V> getCache() {
        return mCache;
    }
}
