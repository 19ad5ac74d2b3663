package com.dorvilin.meter.wifi.entity;

/**
 * 	条码 (排序 05)。记录格式代码未给出: 只保留原始数据 hex
 */
public class BarCode extends RawContent {

	public BarCode(String id, String data, String charter, boolean unzip) {
		super(id, data, unzip);
	}
}
