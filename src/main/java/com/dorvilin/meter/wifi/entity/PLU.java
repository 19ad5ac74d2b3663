package com.dorvilin.meter.wifi.entity;

/**
 * 	商品 (排序 04)。只保留原始数据 hex
 */
public class PLU extends RawContent {

	public PLU(String id, String data, String charter, boolean unzip) {
		super(id, data, unzip);
	}
}
