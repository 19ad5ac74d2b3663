package com.dorvilin.meter.protocol.print.entity.cmd;

import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.produce.entity.JKPBasicResponse;

/**
 * 0A00 (按组密码验卡) 应答: 无应答体
 */
public class Print0A00Response extends PrintCmdResponse<JKPBasicResponse, PrintRequest> {
}
