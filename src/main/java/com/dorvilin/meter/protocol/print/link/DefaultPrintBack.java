/*
 * Writes every callback to standard output. Both response types are printed as fastjson JSON
 * strings, and schedule states are printed through toString.
 */
package com.dorvilin.meter.protocol.print.link;

import com.alibaba.fastjson.JSON;
import com.dorvilin.meter.protocol.print.entity.PrintResponse;
import com.dorvilin.meter.protocol.print.entity.ScheduleState;
import com.dorvilin.meter.protocol.print.produce.entity.PrintBackResponse;

public class DefaultPrintBack implements IPrintBack{

    @Override
    public void responseBack(PrintResponse response) {
        System.out.println(JSON.toJSONString(response));
    }

    @Override
    public void responseBack(PrintBackResponse response) {
        System.out.println(JSON.toJSONString(response));
    }

    @Override
    public void schedule(ScheduleState scheduleState) {
        // A null scheduleState throws a NullPointerException here, because toString is called on
        // it directly.
        System.out.println(scheduleState.toString());
    }
}
