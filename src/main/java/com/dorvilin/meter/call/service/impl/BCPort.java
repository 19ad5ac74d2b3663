/*
 * Builds and decodes weighing-device command frames by handing each call to a new Agreement, and
 * runs a handshake-then-upgrade sequence over a CallMessenger. The command methods wrap a
 * one-letter code, and sometimes a value, in a Request and return the assembled frame. shake sends
 * the handshake command repeatedly and watches the shared BCCache for a line starting with "U". On
 * success it keeps the messenger, which the private upgrade uses to send the prepared file bytes
 * in packets, reporting progress and then success.
 */
package com.dorvilin.meter.call.service.impl;

import com.alibaba.fastjson.JSON;
import com.dorvilin.meter.call.agreement.Agreement;
import com.dorvilin.meter.call.entity.Request;
import com.dorvilin.meter.call.entity.Response;
import com.dorvilin.meter.call.link.CallMessenger;
import com.dorvilin.meter.call.link.ICallBack;
import com.dorvilin.meter.call.link.UpgradeParam;
import com.dorvilin.meter.call.model.BCCache;
import com.dorvilin.meter.call.service.IPort;
import com.dorvilin.meter.call.service.IWeight;
import com.dorvilin.meter.em.WeighingMode;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.entity.ScheduleState;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class BCPort implements IPort,IWeight {

    /**
     * request is used only by the no-argument assemble and cmd only by paese; each stays null
     * unless its own constructor set it.
     */
    private Request request;
    private String cmd;

    public BCPort(){
    }

    public BCPort(Request request){
        this.request = request;
    }

    public BCPort(String cmd){
        this.cmd=cmd;
    }


    @Override
    public String assemble(){
        IPort port = new Agreement(this.request);
        return port.assemble();
    }

    @Override
    public String paese(){
        IPort port = new Agreement(this.cmd);
        return port.paese();
    }

    @Override
    public List<String> split(String responseStr){
        return new Agreement().split(responseStr);
    }

    @Override
    public String assemble(Request request) {
        return new Agreement(request).assemble();
    }

    @Override
    public String parse(String cmd) {
        return new Agreement(cmd).paese();
    }

    /**
     * The frame carries code A with the mode's value as its data.
     */
    @Override
    public String setModel(WeighingMode weighingMode) {
        return new Agreement(new Request("A",weighingMode.getVal())).assemble();
    }

    @Override
    public String setZero() {
        return new Agreement(new Request("B")).assemble();
    }

    @Override
    public String setPeeling() {
        return new Agreement(new Request("C")).assemble();
    }

    @Override
    public String setPeeling(String weight) {
        return new Agreement(new Request("I",weight)).assemble();
    }

    @Override
    public String powerOff() {
        return new Agreement(new Request("H")).assemble();
    }

    @Override
    public String readWeight() {
        return new Agreement(new Request("C")).assemble();
    }

    @Override
    public String parseResponse(String responseStr) {
        return new Agreement(responseStr).paese();
    }

    @Override
    public String readWeight(String cmd) {
        return new Agreement(cmd).paese();
    }
    @Override
    public String readMac() {
        return new Agreement(new Request("B")).assemble();
    }

    @Override
    public String readVersion() {
        return new Agreement(new Request("G")).assemble();
    }


    //升级

    private UpgradeParam param = new UpgradeParam();

    @Override
    public UpgradeParam getUpgradeParam() {
        return param;
    }

    @Override
    public void setUpgradeParam(UpgradeParam param) {
        this.param = param;
    }

    /**
     * Set only by a successful shake; upgrade refuses to run while it is null.
     */
    private CallMessenger messenger;

    /**
     * Sent on every handshake attempt as hex text, which sendCmd converts to bytes before writing.
     */
    private final static String VERSION_CHECK ="55555555555555555555555555555555";

    @Override
    public void shake(CallMessenger callMessenger, ICallBack callBack) throws MeterException {
        if (callMessenger == null || callBack == null) {
            throw new MeterException(MeterStateEnum.升级握手失败);
        }
        // 清除上次的缓存
        BCCache.getInstance().clearCache();
        // Handshake replies go to this callback, which appends them to the cache the loop
        // inspects; progress updates are ignored.
        ICallBack iCallBack = new ICallBack() {
            @Override
            public void response(Response response) {
                BCCache.getInstance().addCache(response.hexToStr());
            }

            @Override
            public void schedule(ScheduleState scheduleState) {
            }
        };
        // count starts at 0 and the loop runs while count <= shakeTryCount, so the default of 10
        // allows up to 11 handshake sends before the timeout.
        for (int count = 0; count <= param.getShakeTryCount(); ) {
            // String.split drops trailing empty strings, so a cache of "U12\r\nOK" gives ["U12",
            // "OK"] and "U12" is checked. A cache holding only "U12\r\n" gives one element and the
            // loop keeps waiting.
            String[] split = BCCache.getInstance().getCache().split("\r\n");
            if (!Objects.isNull(split) && split.length >= 2) {
                String version = split[split.length - 2];
                if (version.startsWith("U")) {
                    messenger = callMessenger;
                    if (!Objects.isNull(callBack)) {
                        callBack.response(Response.success(version));
                    }
                    return;
                }
            }
            // 握手
            callMessenger.sendCmd(VERSION_CHECK,iCallBack);
            try {
                // 握手间隔，被中断时不计入重试次数
                Thread.sleep(param.getShakeSleep());
                count++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reached when every attempt passes without a "U" line in the cache.
        throw new MeterException(MeterStateEnum.升级握手超时);
    }

    @Override
    public void upgrade(File file, ICallBack callBack) throws MeterException {
        // Reads the file, converts it to upgrade bytes with FileUtils, and logs the time that took
        // in milliseconds.
        long start = System.currentTimeMillis();
        byte[] bytes = FileUtils.upgradeBytes(FileUtils.fileToBytes(file));
        System.out.println(String.format("文件转换耗时：%s", (System.currentTimeMillis() - start)));
        upgrade(bytes, callBack);
    }

    @Override
    public void upgrade(InputStream inputStream, ICallBack callBack) throws MeterException {
        byte[] bytes = FileUtils.upgradeBytes(FileUtils.inputStreamToBytes(inputStream));
        upgrade(bytes, callBack);
    }

    /**
     * Requires a prior successful shake on this instance.
     */
    private void upgrade(byte[] bytes, ICallBack callBack) throws MeterException {
        if (messenger == null) {
            throw new MeterException(MeterStateEnum.未完成升级握手);
        }
        System.out.println("Upgrade Starting......");
        int size = param.getSize();
        // The packet count is the byte count divided by size, rounded up: 10 bytes with size 4
        // give 3 packets.
        int length = bytes.length % size == 0 ? bytes.length / size : bytes.length / size + 1;
        ICallBack iCallBack = new ICallBack() {
            @Override
            public void response(Response response) {
                System.out.println("升级响应收取：" + JSON.toJSONString(response));
            }

            @Override
            public void schedule(ScheduleState scheduleState) {
            }
        };
        for (int i = 0; i < length; i++) {
            int start = i * param.getSize();
            int end = (i + 1) * param.getSize();
            // Clamping end makes the last packet shorter; with 10 bytes and size 4 the packets are
            // [0,4), [4,8) and [8,10).
            end = end > bytes.length ? bytes.length : end;
            String sendMsg = ByteUtils.toHexString(Arrays.copyOfRange(bytes, start, end));
            messenger.sendCmd(sendMsg,iCallBack);
            if (!Objects.isNull(callBack)) {
                //每隔256个数据包通知一次
                if (i % 256 == 0) {
                    // Progress is counted from 1: with 600 packets the callback hears 1/600,
                    // 257/600 and 513/600.
                    callBack.schedule(new ScheduleState(i + 1, length));
                }
            }
            try {
                if (param.getUpgradeSleep() > 0) {
                    Thread.sleep(param.getUpgradeSleep());
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        System.out.println("Upgrade Ending......");
        // Success is reported once every packet has been sent; device replies are only printed,
        // not checked.
        if (!Objects.isNull(callBack)) {
            callBack.response(Response.success("SUCCESS"));
        }
    }

}
