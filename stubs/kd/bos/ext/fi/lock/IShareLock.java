// Host stand-in: share locks of this process, one holder a key, one try.
package kd.bos.ext.fi.lock;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class IShareLock {

    private static final Map<String, IShareLock> HELD = new ConcurrentHashMap<>();

    public static IShareLock create() {
        return new IShareLock();
    }

    public boolean requireLock(String key, boolean exclusive, long waitMillis) {
        return Objects.isNull(HELD.putIfAbsent(key, this));
    }

    public void release() {
        HELD.values().removeIf(this::equals);
    }
}
