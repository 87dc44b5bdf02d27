// Stand-in of the platform (kd.bos): JSON deserialization, handed on to fastjson.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;

public class SerializationUtils {

    /** Null for null or empty text. */
    public static <T> T fromJsonString(String text, Class<T> type) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return JSON.parseObject(text, type);
    }
}
