/*
 * Command payload of a 4-hex-digit command code followed by fields. Packing clears the content and
 * appends the code that belongs to the runtime class. Unpacking reads the code, picks the request
 * or response subclass by the frame's ack bit, and hands the remaining text to a fresh instance of
 * that subclass.
 */
package com.dorvilin.meter.mqtt;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.mqtt.em.MQTTCMD;
import com.dorvilin.meter.mqtt.entity.Mark;

import java.nio.charset.Charset;

/**
 * 命令数据体: 4位指令码 + 字段. 一帧只有一条命令.
 */
public class ICMD extends IMQTT {

	public ICMD() {
	}

	public ICMD(Charset charset, String subContent) {
		super(charset, subContent);
	}

	public MQTTCMD getCmd() {
		return MQTTCMD.mqttcmd(getClass());
	}

	@Override
	public IMQTT packSubContent() {
		// The parent clears the content first, so the code is always the first 4 hex characters.
		return super.packSubContent().appendHex(getCmd().getCmd());
	}

	/**
	 * 读指令码, ack 为 Request 取 R 类, 否则取 S 类, 由其解析其余内容; 读完即结束循环
	 */
	@Override
	public IMQTT unpackSubContent(Mark mark) throws MeterException {
		MQTTCMD cmd = MQTTCMD.mqttcmd(parseHex(4));
		// Taken before the null check, so the cursor is already at the end even when the code is
		// unknown.
		String rest = rest();
		if(cmd == null) throw new MeterException(MeterStateEnum.MQTT指令信息不存在);
		// A Request frame selects the R class; any other ack selects the S class.
		Class clazz = mark.getAck().isRequest() ? cmd.getRequestClazz() : cmd.getResponseClazz();
		try {
			IMQTT imqtt = (IMQTT) clazz.newInstance();
			// The new object gets this payload's charset and only the text after the code.
			imqtt.load(getCharset(), rest).fillingSub();
			return imqtt ;
		} catch (ReflectiveOperationException e) {
			throw new MeterException(e, MeterStateEnum.MQTT指令类型未添加);
		}
	}
}
