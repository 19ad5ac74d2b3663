/*
 * Base payload over one hex-character buffer, used both as an append-only builder for packing and
 * as a cursor-based reader for unpacking. load or a constructor sets the buffer and charset and
 * resets the cursor, and packSubContent clears the buffer. Each parse method advances the cursor
 * by the width it reads, so fields must be read in the order they were written. hasNext tells
 * callers whether more entries follow each unpackSubContent call.
 */
package com.dorvilin.meter.mqtt;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.mqtt.em.Encoding;
import com.dorvilin.meter.mqtt.entity.Mark;
import com.dorvilin.meter.utils.ByteUtils;

import java.nio.charset.Charset;

import org.apache.commons.lang3.StringUtils;

/**
 * 数据体: 打包时追加到 content, 解析时从 content 按游标读取. 宽度按十六进制字符计 (2 = 1字节).
 * Multi-byte integers are little-endian like the frame's NID and length.
 * Bits (appendBin/parseBin) are kept high bit first, in byte order as written.
 */
public abstract class IMQTT {
	private Charset charset ;
	private StringBuffer content ;
	// 解析游标(字符)
	private int index ;

	public IMQTT() {
		this(null, null);
	}

	public IMQTT(Charset charset, String content) {
		load(charset, content);
	}

	// 换入内容, 游标归零; 未给编码时用GBK
	IMQTT load(Charset charset, String content) {
		this.charset = charset == null ? Encoding.GBK.getCharset() : charset ;
		this.content = new StringBuffer(content == null ? "" : content);
		this.index = 0 ;
		return this ;
	}

	/**
	 * 清空后重新打包, 子类先调 super.packSubContent() 再追加字段
	 */
	public IMQTT packSubContent() {
		content = new StringBuffer();
		index = 0 ;
		return this ;
	}

	/**
	 * 本条目解析: 读字段, 然后结束读取
	 */
	public IMQTT unpackSubContent(Mark mark) throws MeterException {
		fillingSub();
		index = content.length();
		return this ;
	}

	public void fillingSub() {
	}

	public boolean hasNext() {
		return index < content.length();
	}

	public String getSubContent() {
		return content.toString();
	}

	protected Charset getCharset() {
		return charset;
	}

	// 取出未读内容, 游标移到末尾
	String rest() {
		String rest = content.substring(index);
		index = content.length();
		return rest ;
	}

	public IMQTT appendHex(String hex) {
		content.append(hex);
		return this ;
	}

	public IMQTT append(Integer val, int width) {
		// Width is counted in hex characters; the byte order comes from ByteUtils.int2HexWithPush.
		content.append(ByteUtils.int2HexWithPush(val, width));
		return this ;
	}

	// 文本: 编码字节 + 00
	public IMQTT append(String text) {
		// Text bytes use the payload charset, and the trailing 00 is the terminator that parseText
		// stops at.
		content.append(ByteUtils.toHexString(text.getBytes(charset))).append("00");
		return this ;
	}

	// 1字节字符码
	public IMQTT append(char c) {
		return append((int) c, 2);
	}

	// 位串按高位在前写成 width 个十六进制字符
	public IMQTT appendBin(String bits, int width) {
		// Example: bits "1010" with width 4 give 10, hex "A", padded to "000A".
		content.append(StringUtils.leftPad(Long.toHexString(Long.parseLong(bits, 2)).toUpperCase(), width, '0'));
		return this ;
	}

	public String parseHex(int width) {
		// Reading past the end throws StringIndexOutOfBoundsException, and the cursor moves only
		// when the read succeeds.
		String hex = content.substring(index, index + width);
		index += width ;
		return hex ;
	}

	public Integer parseInt(int width) {
		// The hex is passed through ByteUtils.convert before parsing and is then narrowed to int.
		return (int) Long.parseLong(ByteUtils.convert(parseHex(width)), 16);
	}

	// 读到00为止(00只在偶数位), 无00则读到末尾
	public String parseText() {
		String rest = content.substring(index);
		int end = ByteUtils.indexOf(rest, "00");
		if(end == -1) end = rest.length();
		// Also skips the 00 terminator; min keeps the cursor at the end when no terminator was
		// found.
		index += Math.min(end + 2, rest.length());
		return new String(ByteUtils.fromHexAscii(rest.substring(0, end)), charset);
	}

	public Character parseChar() {
		return (char) Integer.parseInt(parseHex(2), 16);
	}

	public String parseBin(int width) {
		// Each hex character gives 4 bits; for example, parseBin(2) on "0A" returns "00001010".
		return StringUtils.leftPad(Long.toBinaryString(Long.parseLong(parseHex(width), 16)), width * 4, '0');
	}
}
