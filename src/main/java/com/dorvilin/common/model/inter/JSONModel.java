/*
 * Gives every model default JSON conversion through fastjson.
 */
package com.dorvilin.common.model.inter;

import com.alibaba.fastjson.JSON;

/**
 * JSON 模型接口: 以 fastjson 序列化/反序列化
 */
public interface JSONModel {

    default String toJSON() {
        return JSON.toJSONString(this);
    }

    /**
     * Converts by writing this to JSON and parsing that text into the target class, so only what
     * fastjson writes carries over.
     */
    default <T> T toObject(Class<T> clazz) {
        return JSON.parseObject(toJSON(), clazz);
    }
}
