/*
 * Weight notification receiving each weight result; error callback exp does nothing by default.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.meter.exp.MeterException;

public interface WeightInfoNotify extends WeightNotify {
    //重量数据响应;
    void weight(WeightResult weightResult);

    default void exp(WeightResult weightResult,MeterException exception){}
}
