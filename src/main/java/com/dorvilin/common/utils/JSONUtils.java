/*
 * Thin wrapper over fastjson output with default settings.
 */
package com.dorvilin.common.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON 工具 (fastjson)
 */
public class JSONUtils {

    public static String objectToJSON(Object object) {
        return JSON.toJSONString(object);
    }
}
