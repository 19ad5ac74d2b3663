/*
 * Parses reply B by returning the payload as uppercase hex, without converting it to text.
 */
package com.dorvilin.meter.call.agreement;

import com.dorvilin.meter.call.model.Parse;
import com.dorvilin.meter.call.model.ParseData;

public class B extends Agreement {

	@Override
	public ParseData parseData(Parse parse) {
		return new ParseData(parse.getYcmd(), parse.getYdata().toUpperCase());
	}
}
