/*
 * Ordered name-to-value map used to fill template fields; put returns this for chaining, and get
 * returns null for an unknown name.
 */
package com.dorvilin.meter.protocol.print.data;

import com.dorvilin.common.model.inter.JSONModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 模板取值: 名称 -> 值 (打印时取 String.valueOf)
 */
public class PrintVal implements JSONModel {
    /**
     * LinkedHashMap keeps names in insertion order.
     */
    private Map<String, Object> values = new LinkedHashMap<>();

    public PrintVal put(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public void setValues(Map<String, Object> values) {
        this.values = values;
    }
}
