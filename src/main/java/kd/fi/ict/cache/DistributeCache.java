/*
 * Per-module in-memory key-value store. ConcurrentHashMap rejects null keys and values, so
 * put(null, …) or put(…, null) throws NullPointerException.
 */
package kd.fi.ict.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个模块的缓存
 */
public class DistributeCache {

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        // A key that is absent gives null.
        return values.get(key);
    }

    public void remove(String key) {
        values.remove(key);
    }
}
