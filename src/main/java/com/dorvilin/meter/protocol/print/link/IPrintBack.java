package com.dorvilin.meter.protocol.print.link;

import com.dorvilin.meter.protocol.print.entity.PrintResponse;
import com.dorvilin.meter.protocol.print.entity.ScheduleState;
import com.dorvilin.meter.protocol.print.produce.entity.PrintBackResponse;

/**
 * 打印回调; 三个方法都有默认实现, 调用方只覆盖需要的那个
 */
public interface IPrintBack {

    /**
     * 业务结果 (成功, 警告, 失败, 超时)
     */
    default void responseBack(PrintBackResponse response) {
    }

    /**
     * 原始应答帧 (请求 sdk 或通讯 originalResponse 时)
     */
    default void responseBack(PrintResponse response) {
    }

    /**
     * 发送进度
     */
    default void schedule(ScheduleState state) {
    }
}
