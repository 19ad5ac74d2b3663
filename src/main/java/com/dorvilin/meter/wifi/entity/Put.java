/*
 * Holds a sort-06 placement record. It stores the data hex, gunzipped when unzip is set, and cuts
 * it into PutSon entries read one after another from a single ContentParse. gtDData sends the
 * stored hex back unchanged.
 */
package com.dorvilin.meter.wifi.entity;

import com.dorvilin.common.utils.Base64Utils;
import com.dorvilin.meter.wifi.model.Content;
import com.dorvilin.meter.wifi.model.ContentParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 	标签摆放 (排序 06)。数据为连续的 PutSon (每个 16 字节), 无头部;
 * 	不足 16 字节的尾部不读
 */
public class Put extends Content {

	private String data;

	private List<PutSon> sons = new ArrayList<>();

	public Put(String id, String data, String charter, boolean unzip) {
		super.stDid(id);
		this.data = unzip ? Base64Utils.ungzipString(data) : data;
		ContentParse cp = new ContentParse(this.data, charter);
		// 32 hex characters make 16 bytes, and integer division drops a short tail. For example,
		// 70 characters give 2 sons and the last 6 characters are never read. Each PutSon advances
		// the shared parser.
		for (int i = 0; i < this.data.length() / 32; i++) {
			sons.add(new PutSon(cp));
		}
	}

	public List<PutSon> getSons() {
		return sons;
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
