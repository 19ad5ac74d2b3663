/*
 * Builds an outgoing data string by appending fields, in call order, to one StringBuffer that
 * over() returns. Numeric inputs are parsed as decimal and passed to ByteUtils hex helpers with
 * widths of 2, 4 or 8. Text is encoded with the chosen charset and terminated with "00". Dates
 * become seconds relative to DateUtils.getDefaultTime().
 */
package com.dorvilin.meter.wifi.model;

import com.dorvilin.common.utils.DateUtils;
import com.dorvilin.meter.utils.ByteUtils;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class ContentAssembler {
	
	
	private StringBuffer content ;
	
	private Charset charset ;
	
	public ContentAssembler(){
		content = new StringBuffer() ;
	}
	
	/**
	 * A blank charter falls back to GBK, and an unknown name makes Charset.forName throw. The
	 * no-argument constructor leaves charset null, so appendText needs this constructor.
	 */
	public ContentAssembler(String charter ){
		content = new StringBuffer() ;
		if(StringUtils.isBlank(charter)) charter = "GBK" ;
		charset = Charset.forName(charter);
	}
	
	
	public ContentAssembler append(String data) {
		content.append(data);
		return this;
	}
	
	
	public ContentAssembler append(char data ){
		int i = Integer.valueOf(data) ;
		String d = ByteUtils.int2HexWithPush( i , 2 );
		content.append(d) ;
		return this;
	}
	
	
	public ContentAssembler appendConvert(String data) {
		content.append(ByteUtils.convert(data));
		return this;
	}
	
	
	public ContentAssembler appendHex(String data) {
		// The input is read as a decimal integer, so "12" is rendered from 12, not from 0x12.
		// Non-numeric input throws NumberFormatException.
		int i = Integer.parseInt(data) ;
		content.append(ByteUtils.int2Hex(i));
		return this;
	}
	
	
	public ContentAssembler appendText(String data) {
		byte[] bs = data.getBytes(charset) ;
		content.append(ByteUtils.toHexString(bs)).append("00");
		return this;
	}
	
	
	
	public ContentAssembler appendBigDecimal(String data) {
		// Because append4Bytes parses the result with Integer.parseInt, the toSPF result must
		// print as an integer within int range.
		data = String.valueOf(ByteUtils.toSPF( new BigDecimal(data)));
		return append4Bytes(data);
	}
	
	/**
	 * 	1个字节数字
	 * @param data
	 */
	public ContentAssembler append1Bytes(String data) {
		content.append(ByteUtils.int2HexWithPush(Integer.parseInt(data), 2));
		return this;
	}
	/**
	 * 	1个字节数字
	 * @param data
	 */
	public ContentAssembler append1Bytes(int data) {
		content.append(ByteUtils.int2HexWithPush(data, 2));
		return this;
	}
	

	/**
	 * 	4个字节数字
	 * @param data
	 */
	public ContentAssembler append4Integer(int data) {
		content.append(ByteUtils.int2HexWithPush(data, 8));
		return this;
	}
	
	
	/**
	 * 	2个字节
	 * @param data
	 */
	public ContentAssembler append2Bytes(String data) {
		content.append(ByteUtils.int2HexWithPush(Integer.parseInt(data), 4));
		return this;
	}

	public ContentAssembler append2Bytes(int data) {
		content.append(ByteUtils.int2HexWithPush(data, 4));
		return this;
	}
	
	/**
	 * 	4个字节
	 * @param data
	 */
	public ContentAssembler append4Bytes(String data) {
		content.append(ByteUtils.int2HexWithPush(Integer.parseInt(data), 8));
		return this;
	}
	
	
	/**
	 * 	相对默认时间的秒数 4个字节
	 * @param date
	 */
	public ContentAssembler append(Date date) {
		Date old = DateUtils.getDefaultTime();
		long oldl = old.getTime();
		long dl = DateUtils.getLongTime(date, "");
		// Integer division truncates toward zero. For example, 90.5 seconds after the default time
		// gives 90, which Long.toHexString renders as "5a" before completeBytes widens it to 8.
		dl = (dl - oldl) / 1000 ;
		String dhex = Long.toHexString(dl);
		dhex = ByteUtils.completeBytes( dhex, 8);
		content.append(dhex);
		return this;
	}
	

	/**
	 * Does not reset the buffer, so later appends extend the same string.
	 */
	public String over() {
		return content.toString() ;
	}


	

}
