package com.dorvilin.meter.protocol.print.produce.entity;

import com.dorvilin.common.model.inter.JSONModel;

/**
 * 即时位图打印请求; 接口已废弃 (IPrintData.realBitmapSend), 仅保留类型
 */
@Deprecated
public class RealBitmapPrintRequest implements JSONModel {
}
