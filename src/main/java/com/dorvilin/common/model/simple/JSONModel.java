package com.dorvilin.common.model.simple;

/**
 * JSON 模型基类
 */
public class JSONModel implements com.dorvilin.common.model.inter.JSONModel {
}
