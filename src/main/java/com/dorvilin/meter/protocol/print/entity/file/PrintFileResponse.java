/*
 * Turns a file-transfer reply into a pass/fail result on the upgrade response; the bitmap, font
 * and upgrade reply classes extend it.
 */
package com.dorvilin.meter.protocol.print.entity.file;

import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.entity.PrintResponse;
import com.dorvilin.meter.protocol.print.produce.entity.PrintFileUpgradeResponse;

public class PrintFileResponse<T extends PrintFileUpgradeResponse,U extends PrintRequest> extends PrintResponse<T, U> {

    @Override
    public void responseBody(PrintFileUpgradeResponse printFileUpgradeResponse,PrintRequest printRequest) {
        // The result is true only when the reply state is exactly "00"; any other code, or a null
        // state, gives false.
        printFileUpgradeResponse.setResult("00".equals(super.getState()));
    }
}
