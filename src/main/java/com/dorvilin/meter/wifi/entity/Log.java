package com.dorvilin.meter.wifi.entity;

/**
 * 	日志 (排序 01)。只保留原始数据 hex
 */
public class Log extends RawContent {

	public Log(String id, String data, String charter, boolean unzip) {
		super(id, data, unzip);
	}
}
