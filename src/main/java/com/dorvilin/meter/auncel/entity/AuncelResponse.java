/*
 * Parses an incoming A5 … 5A hex frame into a typed response. execute unescapes the frame, checks
 * the outer CRC, reads mark, length and frame id, and decrypts the payload when the mark asks for
 * AES. It then picks a response class from the first payload byte, creates it reflectively, copies
 * the parsed fields into it and runs its inner_execute to decode the payload. It extends
 * AuncelRequest only to reuse those fields, and the constructor content must be the whole frame
 * including both markers.
 */
package com.dorvilin.meter.auncel.entity;

import com.dorvilin.meter.auncel.AuncelManager;
import com.dorvilin.meter.auncel.AuncelUtils;
import com.dorvilin.meter.auncel.cmd.AL_05_LoginResponse;
import com.dorvilin.meter.auncel.cmd.AL_06_LogoutResponse;
import com.dorvilin.meter.auncel.cmd.AL_07_EditPWDResponse;
import com.dorvilin.meter.auncel.cmd.AL_08_ReadOnlyResponse;
import com.dorvilin.meter.auncel.cmd.AL_09_WriteOnlyResponse;
import com.dorvilin.meter.auncel.cmd.AL_0A_WriteRWResponse;
import com.dorvilin.meter.auncel.cmd.AL_0B_ReadWeightResponse;
import com.dorvilin.meter.auncel.cmd.AL_0C_ReadTareResponse;
import com.dorvilin.meter.auncel.cmd.AL_0D_SetTareResponse;
import com.dorvilin.meter.auncel.cmd.AL_0E_SetZeroResponse;
import com.dorvilin.meter.auncel.cmd.AL_0F_ReadRWResponse;
import com.dorvilin.meter.auncel.cmd.AL_Handle_Reset_Notify;
import com.dorvilin.meter.auncel.cmd.Handle1Response;
import com.dorvilin.meter.auncel.cmd.Handle2Response;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.mqtt.em.Encrypt;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.utils.CrcUtils;

public class AuncelResponse<T extends AuncelRequest, U extends AuncelResponse> extends AuncelRequest {

	private T request;

	public AuncelResponse() {

	}

	public AuncelResponse(String content) {
		builder = new StringBuilder(content);
	}

	public AuncelResponse(T request, String content) {
		this(content);
		this.request = request;
	}


	@Override
	public U execute() throws MeterException {
		builder = response_transfer();
		// After unescaping, the last four hex chars are the one-byte CRC followed by "5A"; the
		// check covers everything between A5 and the CRC.
		String crc = builder.substring(builder.length() - 4, builder.length() - 2);
		String _crc = CrcUtils.crc_0xff(builder.substring(2, builder.length() - 4));
		if (!crc.equalsIgnoreCase(_crc))
			throw new MeterException(MeterStateEnum.MQTT_CRC检查错误);
		
		// 跳过头帧A5
		alMack = new ALMack(builder.substring(2, 4));
		// Turns the words-minus-one length back into hex chars, e.g. "07" gives 8 words, 32 bytes,
		// 64 chars read from index 8.
		int len = (Integer.parseInt(builder.substring(4, 6), 16) + 1) * 4 * 2;
		nid = Integer.parseInt(builder.substring(6, 8),16);
		
		aes_inner = builder.substring(8, 8 + len);
		source_inner = new StringBuilder(aes_inner);
		if (Encrypt.AES_Encrypt.equals(alMack.getEncrypt())) {
			// 需要AES解密
			source_inner = new StringBuilder(AuncelUtils.decrypt(aes_inner, AuncelManager.getInstance().getSeed()));
		}
		
		U u = (U) this;
		// The command byte is read after decryption, so AES frames are routed by their plaintext.
		String command = source_inner.substring(0, 2);
		Class clazz = responseClass(alMack, command);
		// If this object already has the right class it is reused. If no class matches, clazz is
		// null, newInstance throws, the stack trace is printed and u stays this, so the empty base
		// inner_execute runs.
		if (!this.getClass().equals(clazz)) {
			try {
				// Needs a public no-argument constructor; the request field is not copied to the
				// new instance.
				u = (U) clazz.newInstance();
				u.builder = builder;
				u.alMack = alMack;
				u.nid = nid;
				u.aes_inner = aes_inner;
				u.source_inner = source_inner;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		u.inner_execute();
		return u;
	}
	
	/**
	 * Reverses request escaping (55 85 to A5, 55 7A to 5A, 55 75 to 55) on the bytes between the
	 * markers, then puts the markers back.
	 */
	private StringBuilder response_transfer(){
		// Drops the first and last two chars, assuming the A5 and 5A markers are present.
		String content = builder.substring(2, builder.length() - 2);
		StringBuilder _content = new StringBuilder();
		for (int i = 0; i < content.length() / 2; i++) {
			String _c = content.substring(i* 2, i * 2 + 2);
			int _cv = Integer.parseInt(_c,16);
			// ++i steps past the escape byte; a 55 in the last position fails the bound check and
			// is copied unchanged.
			if(_cv == 85 && ++i < content.length() / 2){
				// 转义字节 55 之后的字节异或 0x20 (85->A5, 7A->5A, 75->55)
				_content.append(String.format("%02X", Integer.parseInt(content.substring(i * 2, i * 2 + 2), 16) ^ 0x20));
			}else {
				_content.append(_c);
			}
			
		}
		
		if(GlobalPara.getInstance().isRunLog()) {
			System.out.printf("Transfer Before: [%s] After: [%s]%n",content,_content);
		}
		return _content.insert(0,"A5").append("5A");
	}

	private Class responseClass(ALMack alMack, String command) {
		Class clazz = null;
		// A frame whose ack marks it as a request comes from the device and is handled as a reset
		// notice whatever its command byte.
		if (alMack.getAck().isRequest()) {
			// 复位通知
			clazz = AL_Handle_Reset_Notify.class;
		} else
			switch (command) {
			case "00":
				clazz = Handle1Response.class;
				break;
			case "01":
				clazz = Handle2Response.class;
				break;
			case "05":
				clazz = AL_05_LoginResponse.class;
				break;
			case "06":
				clazz = AL_06_LogoutResponse.class;
				break;
			case "07":
				clazz = AL_07_EditPWDResponse.class;
				break;
			case "08":
				clazz = AL_08_ReadOnlyResponse.class;
				break;
			case "09":
				clazz = AL_09_WriteOnlyResponse.class;
				break;
			case "0A":
				clazz = AL_0A_WriteRWResponse.class;
				break;
			case "0B":
				clazz = AL_0B_ReadWeightResponse.class;
				break;
			case "0C":
				clazz = AL_0C_ReadTareResponse.class;
				break;
			case "0D":
				clazz = AL_0D_SetTareResponse.class;
				break;
			case "0E":
				clazz = AL_0E_SetZeroResponse.class;
				break;
			case "0F":
				clazz = AL_0F_ReadRWResponse.class;
				break;
			default:
				break;
			}
		return clazz;
	}

	@Override
	protected String inner_crc() throws MeterException {
		// Treats the last byte of source_inner as a CRC over all bytes before it, throws on
		// mismatch and otherwise returns the computed value.
		String crc = CrcUtils.crc_0xff(source_inner.substring(0, source_inner.length() - 2));
		String _crc = source_inner.substring(source_inner.length() - 2);
		if (!crc.equalsIgnoreCase(_crc))
			throw new MeterException(MeterStateEnum.MQTT_CRC检查错误);
		return crc;
	}

	@Override
	protected void inner_execute() throws MeterException {
	}

	public T getRequest() {
		return request;
	}

	public void setRequest(T request) {
		this.request = request;
	}

}
