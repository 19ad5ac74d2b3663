/*
 * Parses reply G into "type|version". The first byte stays as hex, and the rest is read as a hex
 * number and passed to ByteUtils.inserE with 2 and ".", behind a "V".
 */
package com.dorvilin.meter.call.agreement;

import com.dorvilin.meter.call.model.Parse;
import com.dorvilin.meter.call.model.ParseData;
import com.dorvilin.meter.utils.ByteUtils;

import org.apache.commons.lang3.StringUtils;

public class G extends Agreement {

	@Override
	public ParseData parseData(Parse parse) throws Exception {
		String data = parse.getYdata();
		String type = data.substring(0,2);
		String verstr = data.substring(2,data.length());
		String version = "V";
		if(StringUtils.isNotBlank(verstr)) {
			try {
				version = version + ByteUtils.inserE(String.valueOf(Integer.parseInt(verstr, 16)), 2, ".");
			}catch (NumberFormatException e) {
				// When the rest does not parse as an int, its bytes are read as text in the
				// platform charset and replace the whole version, dropping the "V".
				version = new String(ByteUtils.fromHexString(verstr));
			}
		}
		data = type + "|" + version;
		return new ParseData(parse.getYcmd(), data);
	}
}
