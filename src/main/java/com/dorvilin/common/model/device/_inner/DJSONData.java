/*
 * A fastjson JSONObject that also implements DataJSONModel, so parsed JSON rows can sit in model
 * lists without a typed class.
 */
package com.dorvilin.common.model.device._inner;

import com.alibaba.fastjson.JSONObject;
import com.dorvilin.common.model.inter.DataJSONModel;

import java.util.Map;

/**
 * 未按类型反射的数据模型 (一行 JSON); 需要具体类型时用 toObject(Class).
 */
public class DJSONData extends JSONObject implements DataJSONModel {

    public DJSONData() {
    }

    public DJSONData(Map<String, Object> map) {
        super(map);
    }
}
