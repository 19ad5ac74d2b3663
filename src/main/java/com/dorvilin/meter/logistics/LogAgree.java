/*
 * Lists the twenty logistics scale protocols in a fixed order, Agree1 through Agree20.
 */
package com.dorvilin.meter.logistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 物流秤协议列表
 */
public class LogAgree {

    public static List<Agree> findAllAgrees() {
        // Each call returns a new mutable list of new instances, so one caller's changes to the
        // list or to a protocol's parsed weight never reach another caller.
        return new ArrayList<>(Arrays.asList(
                new Agree1(), new Agree2(), new Agree3(), new Agree4(), new Agree5(),
                new Agree6(), new Agree7(), new Agree8(), new Agree9(), new Agree10(),
                new Agree11(), new Agree12(), new Agree13(), new Agree14(), new Agree15(),
                new Agree16(), new Agree17(), new Agree18(), new Agree19(), new Agree20()));
    }
}
