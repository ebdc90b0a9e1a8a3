/*
 * Claims record ids for the current thread's RequestContext in a static map, keyed entityName-id.
 * It returns a message for each id already held by another context. Release removes only the
 * entries that the same context object holds.
 */
package kd.fi.ict.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;

/**
 * 记录互斥锁，按用户上下文持有；返回被他人持有的记录及提示
 */
public class IctDataMutexUtil {

    private static final Map<String, RequestContext> HOLDERS = new ConcurrentHashMap<>();

    public static Map<Long, String> requireMutex(String entityName, Set<Long> ids) {
        RequestContext ctx = RequestContext.get();
        Map<Long, String> held = new LinkedHashMap<>();
        for (Long id : ids) {
            // putIfAbsent returns the existing holder, or null when this call just made the claim.
            // With no context set, ctx is null and ConcurrentHashMap throws NullPointerException.
            RequestContext holder = HOLDERS.putIfAbsent(entityName + "-" + id, ctx);
            // The check compares context objects, not user names, so a fresh RequestContext for
            // the same user counts as another holder. Ids claimed earlier in the same call stay
            // held even when some are refused.
            if (Objects.nonNull(holder) && holder != ctx) {
                held.put(id, ResManager.loadKDString("记录%1$s正被%2$s处理，请稍后再试。", "IctDataMutexUtil_0", "fi-ict-business", id, holder.getUserName()));
            }
        }
        return held;
    }

    public static void batchRelease(String entityName, Set<Long> ids) {
        for (Long id : ids) {
            // The two-argument remove deletes only when the key maps to this same context object,
            // so one user's release leaves other holders' claims in place.
            HOLDERS.remove(entityName + "-" + id, RequestContext.get());
        }
    }
}
