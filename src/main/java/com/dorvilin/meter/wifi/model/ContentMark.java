/*
 * Decodes a mark into a command, a sort width, a field id and a data length. ByteUtils.formatMark
 * first normalises the mark into a string, whose characters are then read as binary digits.
 */
package com.dorvilin.meter.wifi.model;

import com.dorvilin.meter.utils.ByteUtils;

public class ContentMark {
	

	/**
	 * 	标志
	 */
	private String mark ;
	
	/**
	 * 	命令
	 */
	private String cmd ;
	
	/**
	 * 	标识符长度
	 */
	private int sort ;
	
	/**
	 * 	字段id
	 */
	private int id ;
	
	/**
	 * 	数据字段长度
	 */
	private int len ;

	public ContentMark() {
	}
	
	
	public ContentMark(String mark ) {
		mark = ByteUtils.formatMark(mark) ;
		this.mark = mark ; 
		cmd = mark.substring(0, 2);
		// For example, the formatted mark "01100110" gives cmd "01", sort 4 from the 1 bit, id 1
		// from "001", and len 4 from "10". Any character other than 0 or 1 makes parseInt throw.
		sort = Integer.parseInt(mark.substring(2, 3), 2) == 0 ? 1 : 2 ;
		sort = sort * 2 ;
		id = Integer.parseInt(mark.substring(3, 6), 2);
		len = Integer.parseInt(mark.substring(6, 8), 2) * 2 ;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}
	
	
	
	
	
	
	

}
