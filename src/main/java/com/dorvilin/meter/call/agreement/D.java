/*
 * Parses reply D with no data, so paese() reports success with an empty string.
 */
package com.dorvilin.meter.call.agreement;

import com.dorvilin.meter.call.model.Parse;
import com.dorvilin.meter.call.model.ParseData;

public class D extends Agreement {

	@Override
	public ParseData parseData(Parse parse) throws Exception {
		return null;
	}
}
