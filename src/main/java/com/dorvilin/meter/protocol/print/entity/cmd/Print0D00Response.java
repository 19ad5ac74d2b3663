package com.dorvilin.meter.protocol.print.entity.cmd;

import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.produce.entity.PrintBackResponse;

/**
 * 0D00 应答: 无应答体
 */
public class Print0D00Response extends PrintCmdResponse<PrintBackResponse, PrintRequest> {
}
