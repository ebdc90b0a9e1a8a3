// Host stand-in: the saved entities of this process.
package kd.bos.servicehelper;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;

public class BusinessDataServiceHelper {

    private static final Map<String, Map<Object, DynamicObject>> SAVED = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1L << 40);

    public static DynamicObject[] load(String entityName, Predicate<DynamicObject> filter) {
        return SAVED.getOrDefault(entityName, Map.of()).values().stream().filter(filter).toArray(DynamicObject[]::new);
    }

    public static DynamicObject save(DynamicObject entity) {
        if (Objects.isNull(entity.getPkValue())) {
            entity.set("id", IDS.incrementAndGet());
        }
        SAVED.computeIfAbsent(entity.getDataEntityType().getName(), name -> new ConcurrentHashMap<>()).put(entity.getPkValue(), entity);
        return entity;
    }
}
