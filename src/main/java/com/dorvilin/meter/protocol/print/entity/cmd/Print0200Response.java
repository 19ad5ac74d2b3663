/*
 * Upgrade-protection reply. analysis reads one body byte and sets result true only when it equals
 * "00"; any other value leaves result false.
 */
package com.dorvilin.meter.protocol.print.entity.cmd;

import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.produce.entity.PrintBackResponse;

/**
 * 升级保护应答: 应答体 1 字节, "00" 为成功 (同 CardState)
 */
public class Print0200Response extends PrintCmdResponse<PrintBackResponse, PrintRequest> {

    private boolean result;

    @Override
    public void analysis(PrintRequest request) {
        result = "00".equals(parseLength(1));
    }

    public boolean isResult() {
        return result;
    }
}
