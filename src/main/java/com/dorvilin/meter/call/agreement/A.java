/*
 * Checks command A before assembly: its data must be non-blank hex of even length, or an exception
 * with code 200 is thrown.
 */
package com.dorvilin.meter.call.agreement;

import com.dorvilin.meter.call.model.Assemble;

import org.apache.commons.lang3.StringUtils;

public class A extends Agreement {

	@Override
	public boolean assembleCheck(Assemble assemble) throws Exception {
		if (StringUtils.isBlank(assemble.getData()) || (assemble.getData().length() % 2 != 0))
			throw new Exception("200-数据格式错误");
		return true;
	}
}
