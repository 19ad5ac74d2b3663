package com.dorvilin.meter.wifi.entity;

/**
 * 	分组 (排序 03)。只保留原始数据 hex
 */
public class Group extends RawContent {

	public Group(String id, String data, String charter, boolean unzip) {
		super(id, data, unzip);
	}
}
