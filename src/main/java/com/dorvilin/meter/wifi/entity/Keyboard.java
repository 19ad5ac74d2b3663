/*
 * Holds a sort-0A record as raw hex. RawContent stores the id and the data, gunzipped when unzip
 * is set.
 */
package com.dorvilin.meter.wifi.entity;

/**
 * 	键盘 (排序 0A)。只保留原始数据 hex
 */
public class Keyboard extends RawContent {

	public Keyboard(String id, String data, String charter, boolean unzip) {
		super(id, data, unzip);
	}
}
