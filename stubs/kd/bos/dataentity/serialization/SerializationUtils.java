// Host stand-in: JSON through fastjson2.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson2.JSON;

public class SerializationUtils {

    public static <T> T fromJsonString(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public static String toJsonString(Object value) {
        return JSON.toJSONString(value);
    }
}
