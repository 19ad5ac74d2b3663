/*
 * Receives device replies and upgrade progress; both default methods only print to standard
 * output, so implementers override what they need.
 */
package com.dorvilin.meter.call.link;

import com.alibaba.fastjson.JSON;
import com.dorvilin.meter.call.entity.Response;
import com.dorvilin.meter.protocol.print.entity.ScheduleState;

public interface ICallBack {
    default void response(Response response){
        System.out.println(JSON.toJSONString(response));
    }
    default void schedule(ScheduleState scheduleState){
        System.out.println(scheduleState.toString());
    }
}
