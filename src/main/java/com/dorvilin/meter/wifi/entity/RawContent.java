/*
 * Base for records kept as raw hex. The constructor turns the little-endian hex id into the
 * decimal id and stores the data, gunzipped by Base64Utils when unzip is set. gtDData returns that
 * data unchanged, whatever charset is passed.
 */
package com.dorvilin.meter.wifi.entity;

import com.dorvilin.common.utils.Base64Utils;
import com.dorvilin.meter.wifi.model.Content;

import java.util.ArrayList;
import java.util.List;

/**
 * 	不解析记录格式的内容: 只保留原始数据 hex, 原样发送
 */
public abstract class RawContent extends Content {

	private String data;

	protected RawContent(String id, String data, boolean unzip) {
		super.stDid(id);
		this.data = unzip ? Base64Utils.ungzipString(data) : data;
	}

	public String getData() {
		return data;
	}

	@Override
	public List<String> gtCollectList() {
		return new ArrayList<String>();
	}

	@Override
	public String gtDData(String charter) {
		return data;
	}
}
