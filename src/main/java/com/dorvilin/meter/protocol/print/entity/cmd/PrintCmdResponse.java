package com.dorvilin.meter.protocol.print.entity.cmd;

import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.entity.PrintResponse;
import com.dorvilin.meter.protocol.print.produce.entity.PrintBackResponse;

/**
 * 指令应答; 应答体由子类解析
 */
public class PrintCmdResponse<T extends PrintBackResponse, U extends PrintRequest> extends PrintResponse<T, U> {
}
