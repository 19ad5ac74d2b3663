/*
 * Prints each reply as fastjson JSON and each progress update via toString to standard output, the
 * same output ICallBack's default methods give.
 */
package com.dorvilin.meter.call.link;

import com.alibaba.fastjson.JSON;
import com.dorvilin.meter.call.entity.Response;
import com.dorvilin.meter.protocol.print.entity.ScheduleState;

public class DefaultCallBack implements ICallBack {
    @Override
    public void response(Response response) {
        System.out.println(JSON.toJSONString(response));
    }

    @Override
    public void schedule(ScheduleState scheduleState) {
        System.out.println(scheduleState.toString());
    }
}
