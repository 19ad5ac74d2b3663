/*
 * Encodes commands into, and decodes replies from, a framed hex protocol. The command and data
 * bytes are shifted by CodeUtils.codeArr entries picked from a random frame number. A
 * Request-built instance chooses a checker (A, I, Z or itself), and assemble() returns JSON
 * holding the encoded frame. A String-built instance's paese() decodes the frame, checks length
 * and checksum, and hands the payload to a parser (B, C, D, G or itself). Errors become fail
 * responses, and a plain instance also serves as the default handler for unknown commands.
 */
package com.dorvilin.meter.call.agreement;

import com.alibaba.fastjson.JSON;
import com.dorvilin.meter.call.entity.Request;
import com.dorvilin.meter.call.entity.Response;
import com.dorvilin.meter.call.model.Assemble;
import com.dorvilin.meter.call.model.Parse;
import com.dorvilin.meter.call.model.ParseData;
import com.dorvilin.meter.call.service.IPort;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.CodeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Agreement implements IAgreement , IPort {

	private Assemble assemble;
	
	private String cmdData;
	
	private IAgreement agreement;
	
	public Agreement() {}
	
	public Agreement(Request request) {
		assemble = new Assemble(request.getCmd(), request.getData());
		switch (assemble.getCmd()) {
		case "A":
			agreement = new A();
			break;
		case "I":
			agreement = new I(assemble);
			break;
		case "Z":
			agreement = new Z();
			break;
		default:
			agreement = new Agreement();
			break;
		}
	}
	
	public Agreement(String cmdData) {
		this.cmdData = cmdData;
	}
	
	@Override
	public boolean assembleCheck(Assemble assemble) throws Exception {
		// The default check clears any data, so unknown commands go out with no payload.
		if(StringUtils.isNotBlank(assemble.getData()))
			assemble.setData("");
		return true;
	}
	
	@Override
	public String assemble() {
		Response response = null;
		try {
			if(StringUtils.isBlank(assemble.getCmd()))
				throw new Exception("201-数据指令为空");
			
			this.agreement.assembleCheck(assemble);
			
			// Math.random() stays below 1, so frameNum is 0 to 254.
			int frameNum = (int) (Math.random() * 255);
			String frame = Integer.toHexString(frameNum);
			frame = frame.length() % 2 != 0 ? ("0" + frame) : frame;

			// The command letter becomes its ASCII code, shifted by the table entry at frameNum+1
			// and wrapped to one byte; paese subtracts the same entry.
			String cmd = ByteUtils.ascii2Hex(assemble.getCmd());
			int cmdNum = Integer.parseInt(cmd, 16);
			int cmdVal = cmdNum + CodeUtils.codeArr[(frameNum + 1) % 256];
			cmdVal = cmdVal > 255 ? (cmdVal - 256) : cmdVal;
			cmd = Integer.toHexString(cmdVal);
			cmd = cmd.length() % 2 != 0 ? ("0" + cmd) : cmd;
			
			int dataNum = 0;
			int assembleDataLength = 0;
			StringBuffer data = new StringBuffer();
			if (StringUtils.isNotBlank(assemble.getData())) {
				if (assemble.getData().length() % 2 != 0)
					throw new Exception("200-数据格式错误");
				assembleDataLength = assemble.getData().length();
				for (int i = 0; i < assemble.getData().length() / 2; i++) {
					String bit = assemble.getData().substring(i * 2, i * 2 + 2);
					int bitVal = Integer.parseInt(bit, 16);
					// The checksum sums plain byte values before shifting, and data byte i uses
					// the table entry at frameNum+2+i.
					dataNum += bitVal;
					
					bitVal += CodeUtils.codeArr[(frameNum + 2 + i) % 256];
					bitVal = bitVal > 255 ? (bitVal - 256) : bitVal;

					String bitData = Integer.toHexString(bitVal);
					if (bitData.length() % 2 != 0)
						data.append("0" + bitData);
					else
						data.append(bitData);
				}
			}
			
			// Counts the command byte plus data bytes, e.g. 3 data bytes give (2+6)/2 = 4, so
			// "04".
			String length = Integer.toHexString((cmd.length() + assembleDataLength) / 2);
			length = length.length() % 2 != 0 ? ("0" + length) : length;

			// Keeps the low byte of frame+command+data, e.g. 0x10+0x41+0xC0 = 0x111 gives "11".
			String verify = Integer.toHexString(frameNum + cmdNum + dataNum);
			verify = verify.substring(verify.length() - 2, verify.length());

			// Plain layout is 02, length, frame, command, data, checksum, 03 before
			// CodeUtils.encode.
			String cmdData = "02" + length + frame + cmd + data.toString() + verify + "03";
			cmdData = CodeUtils.encode(cmdData);
			
			response = Response.success(cmdData);
		} catch (Exception e) {
			String message = e.getMessage();
			// A message such as "200-…" becomes code 200 plus the text after the first dash;
			// messages without a dash get code 101.
			if(StringUtils.isNotBlank(message) && message.contains("-")){
				String[] split = message.split("-");
				response = Response.fail(split[0],split[1]);
			}else {
				response = Response.fail("101", message);
			}
		}
		return JSON.toJSONString(response);
	}
	
	@Override
	public String parseCheck(String data) throws Exception {
		String decode = CodeUtils.decode(data.trim());
		return CodeUtils.checkData(decode);
	}
	
	@Override
	public String paese() {
		Response response = null;
		try {
			// The substrings below expect the checked result to start with the length byte and end
			// with the checksum byte.
			cmdData = parseCheck(cmdData);
			String lengthStr = cmdData.substring(0,2);
			String frameStr = cmdData.substring(2,4);
			String cmdStr = cmdData.substring(4,6);
			String dataStr = cmdData.substring(6, cmdData.length() - 2);
			String verifyStr = cmdData.substring(cmdData.length() - 2, cmdData.length());
			// E.g. command plus 3 data bytes needs a length byte of 04.
			int cLength = (cmdStr.length() + dataStr.length()) / 2;
			if(Integer.parseInt(lengthStr, 16) != cLength)
				throw new Exception("105-数据包长度检查错误");
			
			int frame = Integer.parseInt(frameStr, 16);
			// Reverses the shift from assemble, adding 256 when the difference goes negative.
			int cmdVal = Integer.parseInt(cmdStr, 16) -  CodeUtils.codeArr[(frame + 1) % 256];
			cmdVal = cmdVal < 0 ? cmdVal + 256 : cmdVal;
			String cmd = ByteUtils.hex2Ascii(Integer.toHexString(cmdVal)).toUpperCase();
			
			int dataVal = 0;
			String data = "";
			if(StringUtils.isNotBlank(dataStr)) {
				for (int i = 0; i < (dataStr.length() / 2); i++) {
					String bit = dataStr.substring(i * 2, i * 2 + 2);
					int bitVal = Integer.parseInt(bit, 16) -  CodeUtils.codeArr[(frame + 2 + i) % 256];
					bitVal = bitVal < 0 ? bitVal + 256 : bitVal;
					dataVal +=bitVal;
					String bitData = Integer.toHexString(bitVal);
					if(bitData.length() % 2 != 0) 
						data = data + "0" + bitData;
					else 
						data = data + bitData;
				}
			}
			
			// Recomputed from the unshifted values, the same way assemble built it.
			String cVerify = Integer.toHexString(frame + cmdVal + dataVal);
			cVerify = cVerify.substring(cVerify.length() - 2, cVerify.length());
			if(!cVerify.equalsIgnoreCase(verifyStr))
				throw new Exception("106-校验码无效");
			
			Parse parse = new Parse(Integer.parseInt(lengthStr, 16), cmd, data);
			IAgreement agreement = null;
			switch (parse.getYcmd().toUpperCase()) {
			case "B":
				agreement = new B();
				break;
			case "C":
				agreement = new C();
				break;
			case "D":
				agreement = new D();
				break;
			case "G":
				agreement = new G();
				break;
			default:
				agreement = new Agreement();
				break;
			}
			ParseData parseData = agreement.parseData(parse);
			String ret = "";
			if(parseData != null)
				ret = parseData.getCmd() + "&&" + parseData.getData();
			response = Response.success(ret);
		}catch (Exception e) {
			String message = e.getMessage();
			if(StringUtils.isNotBlank(message) && message.contains("-")){
				String[] split = message.split("-");
				response = Response.fail(split[0],split[1]);
			}else {
				response = Response.fail("101", message);
			}
		}
		return JSON.toJSONString(response);
	}

	@Override
	public ParseData parseData(Parse parse) throws Exception {
		// By default the payload is decoded from hex to ASCII text.
		return new ParseData(parse.getYcmd(), ByteUtils.hex2Ascii(parse.getYdata()));
	}

	@Override
	public List<String> split(String responseStr) {
		// Splitting "018B9C028B9C03" gives "018B", "9C028B" and "9C03", putting the separator
		// bytes back on each side. Blank input returns null, and input without the separator
		// returns one uppercased element.
		if(StringUtils.isNotBlank(responseStr)) {
			responseStr = responseStr.toUpperCase();
			if(responseStr.contains("8B9C")) {
				List<String> responseStrs = new ArrayList<>();
				String[] split = responseStr.split("8B9C");
				for (int i = 0; i < split.length; i++) {
					if(i == 0)
						responseStrs.add(split[i] + "8B");
					else if(i == (split.length - 1))
						responseStrs.add("9C" + split[i]);
					else
						responseStrs.add("9C" + split[i] + "8B");
				}
				return responseStrs;
			}else {
				return Arrays.asList(responseStr);
			}
		}
		return null;
	}
}
