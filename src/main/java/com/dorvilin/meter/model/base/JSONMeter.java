/*
 * Gives every implementer a toJSON that serializes the object itself with fastjson's
 * JSON.toJSONString.
 */
package com.dorvilin.meter.model.base;

import com.alibaba.fastjson.JSON;

/**
 * 计量对象的 JSON 输出
 */
public interface JSONMeter {

    default String toJSON() {
        return JSON.toJSONString(this);
    }
}
