package com.dorvilin.common.model.inter;

/**
 * 设备数据模型接口
 */
public interface DataJSONModel extends JSONModel {
}
