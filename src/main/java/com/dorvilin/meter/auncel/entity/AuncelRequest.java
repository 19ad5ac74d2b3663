/*
 * Builds an outgoing hex frame for the Auncel link. A subclass fills source_inner in
 * inner_execute; execute then adds the ALMack mark, a length byte and a frame id from
 * AuncelUtils.nid(). When the mark asks for AES, it pads the payload and encrypts it with the
 * manager's seed, then appends a CRC, escapes marker bytes and wraps the result in A5 … 5A.
 * Results live in fields, so over() and the getters only hold a frame after execute() has run, and
 * each call replaces nid, source_inner, aes_inner and builder.
 */
package com.dorvilin.meter.auncel.entity;

import com.dorvilin.meter.auncel.AuncelManager;
import com.dorvilin.meter.auncel.AuncelUtils;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.model.base.JSONMeter;
import com.dorvilin.meter.mqtt.em.Encrypt;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.CrcUtils;

public abstract class AuncelRequest<T extends AuncelRequest, U extends AuncelResponse> implements JSONMeter {

	protected ALMack alMack;
	protected Integer nid;
	protected StringBuilder builder;
	protected StringBuilder source_inner;
	protected String aes_inner;

	public AuncelRequest() {
	}

	public AuncelRequest(ALMack alMack) {
		this.alMack = alMack;
	}

	public T execute() throws MeterException {
		nid = AuncelUtils.nid();
		source_inner = new StringBuilder();
		inner_execute();
		String mark = alMack.assembleMark();
		String frame = Integer.toHexString(nid);
		// Pads the id to whole bytes, e.g. nid 10 gives "a", then "0A".
		frame = (frame.length() % 2 != 0 ? "0" + frame : frame).toUpperCase();

		aes_inner = source_inner.toString();
		if (Encrypt.AES_Encrypt.equals(alMack.getEncrypt())) {
			// 需要AES加密
			int append = source_inner.length() / 2 % 16;
			// source_inner is hex text, so length/2 counts bytes; 20 bytes leave 4 over a 16-byte
			// block, so 12 filler bytes 00, 01 … 0B are added, while 32 bytes get none.
			append = append == 0 ? 0 : 16 - append;
			for (int i = 0; i < append; i++) {
				source_inner.append(ByteUtils.ten2Hex(i,2));
			}
			aes_inner = AuncelUtils.encrypt(source_inner.toString(), AuncelManager.getInstance().getSeed());
		}
		// The length field counts 4-byte words minus one: 32 bytes are 64 hex chars, 8 words, so
		// "07"; integer division drops any leftover bytes, and AuncelResponse reverses this with
		// (len+1)*4*2.
		int length = (aes_inner.length() / 2 / 4) - 1;
		String len = Integer.toHexString(length);
		len = (len.length() % 2 == 0) ? len : "0" + len;

		builder = new StringBuilder(mark).append(len).append(frame).append(aes_inner);
		// The CRC covers mark, length, frame id and payload before escaping, matching what the
		// response side checks after unescaping.
		String crc = CrcUtils.crc_0xff(builder.toString());
		builder.append(crc);//此次开启转义，数据结果也需要根据转义后数据区崁入头尾帧结束标记
		// Escaping runs before A5 and 5A are added, so the markers themselves stay unescaped.
		builder = request_transfer();
		builder.insert(0,"A5").append("5A");
		return (T) this;
	}
	
	/**
	 * Escapes payload bytes that would clash with the markers: A5 becomes 85, 5A becomes 7A and 55
	 * becomes 75, each behind the escape byte 55 (without that prefix a plain 85, 7A or 75 could
	 * not be told apart on receipt).
	 */
	private StringBuilder request_transfer(){
		String content = builder.toString();
		StringBuilder _content = new StringBuilder();
		for (int i = 0; i < content.length() / 2; i++) {
			String _c = content.substring(i* 2, i * 2 + 2);
			int _cv = Integer.parseInt(_c,16);
			if(_cv == 165){
				_content.append("5585");
			}else if(_cv == 90){
				_content.append("557A");
			}else if(_cv == 85){
				_content.append("5575");
			}else {
				_content.append(_c);
			}
			
		}
		
		if(GlobalPara.getInstance().isRunLog()) {
			System.out.printf("Transfer Before: [%s] After: [%s]%n",content,_content);
		}
		return _content;
	}

	/**
	 * 原始数据内部crc
	 */
	protected String inner_crc() throws MeterException {
		// Uses source_inner as filled so far, so the result depends on when a subclass calls it
		// inside inner_execute.
		return CrcUtils.crc_0xff(source_inner.toString());
	}

	protected abstract void inner_execute() throws MeterException;
	
	/**
	 * Throws NullPointerException if execute() has not run, since builder is still null.
	 */
	public String over() {
		return builder.toString();
	}
	
	public ALMack getAlMack() {
		return alMack;
	}

	public Integer getNid() {
		return nid;
	}

	public StringBuilder getBuilder() {
		return builder;
	}

	public StringBuilder getSource_inner() {
		return source_inner;
	}

	public String getAes_inner() {
		return aes_inner;
	}
}
