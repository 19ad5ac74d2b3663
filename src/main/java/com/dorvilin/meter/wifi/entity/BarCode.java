/*
 * Holds a sort-05 record as raw hex. RawContent stores the id and the data, gunzipped when unzip
 * is set.
 */
package com.dorvilin.meter.wifi.entity;

/**
 * 	条码 (排序 05)。只保留原始数据 hex
 */
public class BarCode extends RawContent {

	public BarCode(String id, String data, String charter, boolean unzip) {
		super(id, data, unzip);
	}
}
