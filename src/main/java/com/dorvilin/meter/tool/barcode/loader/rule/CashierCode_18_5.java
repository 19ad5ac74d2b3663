package com.dorvilin.meter.tool.barcode.loader.rule;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.tool.barcode.entity.BarCodeInfo;

public class CashierCode_18_5 extends CashierCode_18  {

	/**
	 * Serial number of this rule variant; 185 keeps it distinct from the parent rule.
	 */
	@Override
	public int sn() {
		return 185;
	}

	/**
	 * Only the first character is compared, ignoring case; an empty code makes substring throw.
	 */
	@Override
	public boolean checkPart1(String code) {
		return code.substring(0, 1).equalsIgnoreCase(getRule().getPart1());
	}

	/**
	 * Fixed offsets: chars 1-5 are part 2, 6-11 part 3, 12-16 part 4; char 0 is not parsed. The
	 * input needs at least 17 characters.
	 */
	@Override
	public void parse(String code, BarCodeInfo barCodeInfo) {
		parsePart2(barCodeInfo, code.substring(1, 6));
		parsePart3(barCodeInfo, code.substring(6, 12));
		parsePart4(barCodeInfo, code.substring(12, 17));
	}

	/**
	 * Pad widths are 5, 6 and 5 characters for parts 2, 3 and 4.
	 */
	@Override
	protected String paddingPart2(String part2) throws MeterException {
		return padding(part2,5);
	}

	@Override
	protected String paddingPart3(String part3) throws MeterException {
		return padding(part3,6);
	}

	@Override
	protected String paddingPart4(String part4) throws MeterException {
		return padding(part4,5);
	}
}
