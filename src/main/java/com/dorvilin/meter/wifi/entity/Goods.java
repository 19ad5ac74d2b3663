/*
 * The goods name is the next 00-terminated text read from the caller's parser, which then sits
 * past the terminator.
 */
package com.dorvilin.meter.wifi.entity;

import com.dorvilin.meter.wifi.model.ContentParse;

/**
 * 	收银商品。只有商品名, 一段以 00 结束的文本
 */
public class Goods {

	private String name;

	public Goods(ContentParse cp) {
		name = cp.parseText();
	}

	public String getName() {
		return name;
	}
}
