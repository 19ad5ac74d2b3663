/*
 * Decodes a hex-text frame that opens with "02" and closes with "03" into a header Mark, a network
 * id, an optional UID, a payload that may be AES-encrypted, and a checksum, then splits the
 * payload into IMQTT messages. Callers set content(), optionally loader(), then call sunpack(),
 * where the UID is in the payload and the key is looked up per UID through a ServerMQTTLoader, or
 * lunpack(), where there is no UID and a LocalMQTTLoader supplies the key. Each step writes
 * instance fields, so mark, mqttClient, imqtts and cacheKey only hold results after an unpack, and
 * cacheKey() and command() need mark set.
 */
package com.dorvilin.meter.mqtt;

import com.dorvilin.common.utils.Base64Utils;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.mqtt.data.DataResponse;
import com.dorvilin.meter.mqtt.em.ACK;
import com.dorvilin.meter.mqtt.em.CD;
import com.dorvilin.meter.mqtt.em.Encoding;
import com.dorvilin.meter.mqtt.em.Encrypt;
import com.dorvilin.meter.mqtt.entity.MQTTClient;
import com.dorvilin.meter.mqtt.entity.Mark;
import com.dorvilin.meter.utils.AesHexUtils;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.CrcUtils;
import com.dorvilin.meter.utils.MQTTUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class MQTTUnpackBuilder extends MQTTBuilder {
	/**
	 * Whole frame as hex text with two characters per byte, so every offset below counts
	 * characters, not bytes.
	 */
	private StringBuffer buffer ;
	private MQTTLoader loader ;
	
	private Mark mark ;
	private MQTTClient mqttClient ;
	private List<IMQTT> imqtts ;
	/**
	 * Command code or data sort taken from the first parsed message; it stays blank when none was
	 * found.
	 */
	private String cacheKey ;
	
	public MQTTUnpackBuilder content(String content) throws MeterException {
		// Only the frame markers are checked here; the length and checksum are verified during
		// unpacking.
		if(StringUtils.isBlank(content) || !content.startsWith("02") || !content.endsWith("03")){
			throw new MeterException(MeterStateEnum.MQTT数据包格式不正确);
		}
		this.buffer = new StringBuffer(content);
		return this ;
	}
	
	public MQTTUnpackBuilder loader(MQTTLoader loader){
		this.loader = loader ;
		return this ;
	}
	
	/**
	 * Runs the server-side parse but does not split the payload, leaving the decrypted payload in
	 * the parent's sub content. Offsets: characters 2-3 hold the mark, 4-7 the nid, and from 8 the
	 * length field, mark.getLen() characters wide, followed by the payload and then a one-byte
	 * checksum.
	 */
	public MQTTUnpackBuilder sunpackWithoutSub() throws MeterException { 
		this.unpackMark();
		this.mqttClient = new MQTTClient();
		mqttClient.appendNid(this.unpackNid());
		String lenContent = buffer.substring(8, 8 + mark.getLen());
		// The length field counts bytes, so it is doubled into hex characters; a field that
		// decodes to 5 selects 10 characters of payload.
		int len = MQTTUtils.hex2Int(ByteUtils.convertHex(lenContent)) * 2;
		JLog.debug("Command unpack Len:{}--{}", lenContent, len);
		String innerContent = buffer.substring(8 + mark.getLen(), 8 + mark.getLen() + len);
		JLog.debug("Command unpack Uid + Content:{}", innerContent);
		// Strips the UID prefix; the key lookup below runs only if a UID was found.
		innerContent = this.unpackSUid(innerContent);
		if(loader != null && StringUtils.isNotBlank(mqttClient.getUid())){
			// The loader must be a ServerMQTTLoader here, or the cast throws ClassCastException.
			mqttClient.appendModule(((ServerMQTTLoader) loader).keyAndEncoding(mqttClient.getUid()));
		}
		JLog.debug("Command unpack MQTTClient:{}", mqttClient.toJSON());
		// Decryption needs the key and encoding just loaded into mqttClient, so it must follow the
		// lookup.
		innerContent = this.decrypt(innerContent);
		super.setInnerContent(innerContent);
		String crc = buffer.substring(8 + mark.getLen() + len, 10 + mark.getLen() + len) ;
		// The checksum is computed over the raw, still-encrypted frame, skipping the opening "02"
		// and the final four characters.
		String crcContent = CrcUtils.crc(buffer.substring(2, buffer.length() - 4));
		JLog.debug("Command unpack crc:{}, crcContent:{}", crc, crcContent);
		if(!crc.equalsIgnoreCase(crcContent)) throw new MeterException(MeterStateEnum.MQTT_CRC检查错误);
		super.setSubContent(innerContent);
		return this ;
	}
	
	public MQTTUnpackBuilder sunpack() throws MeterException {
		return this.sunpackWithoutSub().unpackSubContent() ;
	}
	
	/**
	 * Same parse as sunpack(), but the payload has no UID and the key comes from a LocalMQTTLoader
	 * called without arguments; it also splits the payload.
	 */
	public MQTTUnpackBuilder lunpack() throws MeterException {
		this.unpackMark();
		this.mqttClient = new MQTTClient();
		mqttClient.appendNid(this.unpackNid());
		String lenContent = buffer.substring(8, 8 + mark.getLen());
		int len = MQTTUtils.hex2Int(ByteUtils.convertHex(lenContent)) * 2;
		JLog.debug("Command unpack Len:{}--{}", lenContent, len);
		String innerContent = buffer.substring(8 + mark.getLen(), 8 + mark.getLen() + len);
		JLog.debug("Command unpack Uid + Content:{}", innerContent);
		if(loader != null){
			mqttClient.appendModule(((LocalMQTTLoader) loader).keyAndEncoding());
		}
		JLog.debug("Command unpack MQTTClient:{}", mqttClient.toJSON());
		innerContent = this.decrypt(innerContent);
		super.setInnerContent(innerContent);
		String crc = buffer.substring(8 + mark.getLen() + len, 10 + mark.getLen() + len) ;
		String crcContent = CrcUtils.crc(buffer.substring(2, buffer.length() - 4));
		JLog.debug("Command unpack crc:{}, crcContent:{}", crc, crcContent);
		if(!crc.equalsIgnoreCase(crcContent)) throw new MeterException(MeterStateEnum.MQTT_CRC检查错误);
		super.setSubContent(innerContent);
		return this.unpackSubContent();
	}
	
	/**
	 * Fails when content() was not called, because buffer is then null.
	 */
	public MQTTUnpackBuilder unpackMark() throws MeterException {
		if(Objects.isNull(buffer) || buffer.length() == 0) throw new MeterException(MeterStateEnum.MQTT解析数据包不存在);
		String markContent = buffer.substring(2, 4);
		this.mark = new Mark(markContent);
		JLog.debug("Command unpack Mark:{}--{}",markContent,mark.toJSON());
		if(Objects.isNull(mark)) throw new MeterException(MeterStateEnum.Mark解析失败);	
		return this ;
	}
	
	public Integer unpackNid(){
		// Four hex characters (two bytes) pass through ByteUtils.convert and are then read as base
		// 16; non-hex text throws NumberFormatException.
		String nidContent = ByteUtils.convert(buffer.substring(4, 8));
		Integer nid = Integer.parseInt(nidContent, 16) ;
		JLog.debug("Command unpack NID:{}--{}",nidContent,nid);
		return nid ;
	}
	
	// 截取以00结尾的UID，返回剩余内容
	private String unpackSUid(String innerContent){
		// The UID bytes are decoded to text and trimmed, and the "00" terminator is dropped from
		// the rest. With no "00", the content comes back whole and no UID is set.
		int index = ByteUtils.indexOf(innerContent, "00");
		if(index != -1){
			String hexText = innerContent.substring(0, index);
			innerContent = innerContent.substring(index + 2);
			String uid = new String(ByteUtils.fromHexAscii(hexText)).trim();
			mqttClient.appendUid(uid);
			JLog.debug("Command unpack Uid:{}--{}",hexText,uid);
		}
		return innerContent ;
	}
	
	/**
	 * Standalone variant for a payload outside a frame: it optionally base64-decodes and gunzips
	 * the payload, defaults the charset to GBK, and parses it as data records under a request
	 * mark. Null records are skipped.
	 */
	public static List<IMQTT> unpackSubContent(String subContent,Charset charset,boolean base64){
		if(base64) subContent = Base64Utils.ungzipString(subContent);
		if(charset == null)charset = Encoding.GBK.getCharset();
		IDATA idata = new IDATA(charset,subContent);
		List<IMQTT> imqtts = new ArrayList<IMQTT>();
		Mark mark = new Mark();
		mark.setAck(ACK.Request);
		while (idata.hasNext()) {
			IMQTT mqtt = idata.unpackSubContent(mark);
			if(Objects.nonNull(mqtt)) imqtts.add(mqtt);
		}
		return imqtts ;
	}
	
	
	/**
	 * CMD and MODULE payloads are parsed as commands and API and DATA payloads as data; any other
	 * type throws. Records are pulled until the parser reports no more.
	 */
	private MQTTUnpackBuilder unpackSubContent() throws MeterException{
		IMQTT imqtt = null ;
		switch (mark.getCd()) {
		case CMD:
			imqtt = new ICMD(mqttClient.getCharset(),super.getSubContent());
			break ;
		case MODULE:
			imqtt = new ICMD(mqttClient.getCharset(),super.getSubContent());
			break ;	
		case API:
			imqtt = new IDATA(mqttClient.getCharset(),super.getSubContent());
			break ;
		case DATA:
			imqtt = new IDATA(mqttClient.getCharset(),super.getSubContent());
			break ;
		}
		if(imqtt == null) throw new MeterException(MeterStateEnum.MQTT指令类型不存在);
		imqtts = new ArrayList<IMQTT>();
		while (imqtt.hasNext()) {
			IMQTT mqtt = imqtt.unpackSubContent(mark);
			if(Objects.nonNull(mqtt)) imqtts.add(mqtt);
		}
		// When a first record exists, its command code or data sort becomes cacheKey and the sub
		// content is cleared; a DataResponse sets no key.
		if(mark.getCd().equals(CD.MODULE) || mark.getCd().equals(CD.CMD)){
			if(imqtts.size() > 0 && imqtts.get(0) != null) {
				cacheKey = ((ICMD) imqtts.get(0)).getCmd().getCmd();
				super.setSubContent(null);
			}
		} else if (imqtts.size() > 0 && imqtts.get(0) != null && !(imqtts.get(0) instanceof DataResponse)) {
			cacheKey = ((IDATA) imqtts.get(0)).getDsort().getSort();
			super.setSubContent(null);
		}
		return this ;
	}

	/**
	 * Only AES frames are changed. After decryption, the last byte n must be preceded by n-1, n-2
	 * and so on, so the tail reads 01 02 .. n. For example, "AB010203" gives n=3, all three bytes
	 * check out, and "AB" remains. When n is 0, nothing is stripped.
	 */
	private String decrypt(String innerContent) throws MeterException {
		if(Encrypt.AES_Encrypt.equals(mark.getEncrypt())){
			if(StringUtils.isBlank(mqttClient.getKey())) throw new MeterException(MeterStateEnum.MQTT_AES密钥不存在);
			JLog.debug("Command unpack decrypt before:{}", innerContent);
			try {
				innerContent = AesHexUtils.decrypt(innerContent, mqttClient.getKey());
			} catch (MeterException e) {
				// Any decryption failure is reported as the single AES-decrypt-failed state.
				throw new MeterException(MeterStateEnum.AES解密失败);
			}
			JLog.debug("Command unpack decrypt after:{}", innerContent);
			int innerLength = innerContent.length() ;
			int fillingVal = Integer.parseInt(innerContent.substring(innerLength - 2), 16) ;
			for (int i = 0; i < fillingVal; i++) {
				int fillingPartVal = Integer.parseInt(innerContent.substring(innerLength - i * 2 - 2, innerLength - i * 2), 16) ;
				if(fillingPartVal !=  fillingVal - i){
					throw new MeterException(MeterStateEnum.填充字段错误);
				}
			}
			innerContent = innerContent.substring(0, innerLength - fillingVal * 2);
			JLog.debug("Command unpack AES_Decrypt:{}", innerContent);
		}
		return innerContent ;
	}
	
	public Mark getMark() {
		return mark;
	}

	public MQTTClient getMqttClient() {
		return mqttClient;
	}
	

	public List<IMQTT> getImqtts() {
		return imqtts;
	}

	@Override
	public String cacheKey() {
		// Gives the type value alone when no key was found, or else the type value, a colon and
		// the key; for example, value v and key "0101" give "v:0101".
		return mark.getCd().getVal() + (StringUtils.isBlank(cacheKey) ? "" : (":" + cacheKey)) ;
	}
	
	@Override
	public String command() {
		// Prefers the parsed key and falls back to the type value as text.
		return StringUtils.isNotBlank(cacheKey) ? cacheKey : mark.getCd().getVal().toString();
	}
}
