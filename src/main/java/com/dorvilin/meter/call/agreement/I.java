package com.dorvilin.meter.call.agreement;

import com.dorvilin.meter.call.model.Assemble;
import com.dorvilin.meter.utils.AgreementUtils;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

public class I extends Agreement {

	public I(Assemble assemble) {
		// A blank or non-numeric value throws here, inside the Agreement constructor, outside
		// assemble's error handling.
		Double tare = Double.parseDouble(assemble.getData());
		int floa = AgreementUtils.checkIsDoublePointTwo(tare);
		int floaVal = 1;
		for (int i = 0; i < floa; i++) {
			floaVal = floaVal * 10;
		}
		// intValue drops any remaining fraction; if checkIsDoublePointTwo returns 1 for 12.5, val
		// is 125 and the data becomes "00007d01".
		int val = BigDecimal.valueOf(tare).multiply(new BigDecimal(floaVal)).intValue();
		String valHex = Integer.toHexString(val);
		int padding = 6 - valHex.length();
		for (int i = 0; i < padding; i++) {
			valHex = "0" + valHex;
		}
		String floaHex = Integer.toHexString(floa);
		for (int i = 0; i < 2 - floaHex.length(); i++) {
			floaHex = "0" + floaHex;
		}
		assemble.setData(valHex + floaHex);
	}

	@Override
	public boolean assembleCheck(Assemble assemble) throws Exception {
		if (StringUtils.isBlank(assemble.getData()) || (assemble.getData().length() % 2 != 0))
			throw new Exception("200-数据格式错误");
		int val = Integer.parseInt(assemble.getData().substring(0, assemble.getData().length() - 2), 16);
		int floa = Integer.parseInt(assemble.getData().substring(assemble.getData().length() - 2), 16);
		int floaVal = 1;
		for (int i = 0; i < floa; i++) {
			floaVal = floaVal * 10;
		}
		// Dividing by a power of ten is exact, so BigDecimal.divide cannot fail here.
		BigDecimal tare = new BigDecimal(val).divide(new BigDecimal(floaVal));
		// The value field is 3 bytes, so the limit is 16777215 in units of the last decimal.
		if(tare.compareTo(new BigDecimal("16777215").divide(new BigDecimal(floaVal))) > 0) {
			throw new Exception("200-操作最大值16777215");
		}
		return true;
	}
}
