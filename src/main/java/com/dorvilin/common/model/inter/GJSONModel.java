package com.dorvilin.common.model.inter;

/**
 * JSON 模型接口 (同 JSONModel)
 */
public interface GJSONModel extends JSONModel {
}
