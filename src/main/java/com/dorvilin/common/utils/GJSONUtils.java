package com.dorvilin.common.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON 工具: 输出与深拷贝 (fastjson)
 */
public class GJSONUtils {

    public static String objectToJSON(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T objectToObject(Object object, Class<T> clazz) {
        return JSON.parseObject(JSON.toJSONString(object), clazz);
    }
}
