package com.dorvilin.common.model.device.plu.module;

/**
 * PLU 的 AI 学习数据 (AIInfo 的文本形式)
 */
public class DAIType {
    private final String content;

    public DAIType(String content) {
        this.content = content;
    }

    public String toPackage() {
        return content;
    }
}
