/*
 * fastjson helpers for field-based output and deep copies.
 */
package com.dorvilin.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;

/**
 * JSON 工具: 输出与深拷贝 (fastjson)
 */
public class GJSONUtils {

    // 按字段输出 (如 LoRa 设备只有字段没有 getter)
    private static final SerializeConfig FIELDS = new SerializeConfig(true);

    public static String objectToJSON(Object object) {
        return JSON.toJSONString(object, FIELDS);
    }

    public static <T> T objectToObject(Object object, Class<T> clazz) {
        // Deep copy through a JSON round trip with default settings, so unlike objectToJSON it
        // goes by getters, not fields.
        return JSON.parseObject(JSON.toJSONString(object), clazz);
    }
}
