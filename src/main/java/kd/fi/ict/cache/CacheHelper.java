/*
 * Creates one DistributeCache per CacheModule the first time it is asked for, and keeps it in a
 * static map for the process's life.
 */
package kd.fi.ict.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个缓存模块一个缓存
 */
public class CacheHelper {

    private static final Map<CacheModule, DistributeCache> CACHES = new ConcurrentHashMap<>();

    public static DistributeCache getDistributeCache(CacheModule module) {
        // computeIfAbsent on ConcurrentHashMap gives concurrent first callers one shared instance.
        // A null module throws NullPointerException.
        return CACHES.computeIfAbsent(module, key -> new DistributeCache());
    }
}
