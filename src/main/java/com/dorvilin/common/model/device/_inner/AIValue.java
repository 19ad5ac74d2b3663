/*
 * Label and float score pair that fastjson can read and write; the empty constructor lets fastjson
 * build it, and the other constructor sets both fields.
 */
package com.dorvilin.common.model.device._inner;

import com.dorvilin.common.model.inter.GJSONModel;

/**
 * AI 识别结果中的一项: 标签与分值
 */
public class AIValue implements GJSONModel {
    private String label;
    private float value;

    public AIValue() {
    }

    public AIValue(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }
}
