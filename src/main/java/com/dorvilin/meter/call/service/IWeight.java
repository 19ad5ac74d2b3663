/*
 * Device operations for a weighing unit: the String methods build outgoing command frames or
 * decode received ones, while shake and upgrade drive a firmware transfer over a CallMessenger.
 */
package com.dorvilin.meter.call.service;

import com.dorvilin.meter.call.entity.Request;
import com.dorvilin.meter.call.link.CallMessenger;
import com.dorvilin.meter.call.link.ICallBack;
import com.dorvilin.meter.call.link.UpgradeParam;
import com.dorvilin.meter.em.WeighingMode;
import com.dorvilin.meter.exp.MeterException;

import java.io.File;
import java.io.InputStream;

public interface IWeight {


    String assemble(Request request);

    String parse(String cmd);

    String setModel(WeighingMode weighingMode);

    String setZero();

    String setPeeling();

    String setPeeling(String weight);

    String powerOff();

    String readWeight();

    String parseResponse(String responseStr);

    String readWeight(String responseStr);

    String readMac();

    String readVersion();

    UpgradeParam getUpgradeParam();

    void setUpgradeParam(UpgradeParam param);

    /**
     * In BCPort, a successful shake stores the messenger that both upgrade methods then send
     * through, so shake must be called first.
     */
    void shake(CallMessenger callMessenger, ICallBack callBack) throws MeterException;

    void upgrade(File file, ICallBack callBack) throws MeterException;

    void upgrade(InputStream inputStream, ICallBack callBack) throws MeterException;


}
