/*
 * Holds a sort-07 record as raw hex. RawContent stores the id and the data, gunzipped when unzip
 * is set.
 */
package com.dorvilin.meter.wifi.entity;

/**
 * 	辅助 (排序 07)。只保留原始数据 hex
 */
public class Assistant extends RawContent {

	public Assistant(String id, String data, String charter, boolean unzip) {
		super(id, data, unzip);
	}
}
