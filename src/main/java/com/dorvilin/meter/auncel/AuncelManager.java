/*
 * Talks to a device over a serial port using hex frames that start with A5 and end with 5A.
 * Init_Manager opens a PortManager whose listener rebuilds frames across callbacks, parses each
 * one and publishes it in the volatile response field, or, on a reset notification, resets state
 * and reruns the handshake. execute sends one request, polls that field every cycle_timeout ms for
 * cycle_count polls and resends up to recount times. After a successful handshake a
 * Read_Weight_Thread keeps executing weight reads and hands results and errors to the
 * AuncelNotify, so Init_Manager must run before any request.
 */
package com.dorvilin.meter.auncel;

import com.dorvilin.meter.auncel.cmd.AL_0B_ReadWeightRequest;
import com.dorvilin.meter.auncel.cmd.AL_0B_ReadWeightResponse;
import com.dorvilin.meter.auncel.cmd.AL_Handle_Reset_Notify;
import com.dorvilin.meter.auncel.cmd.Handle1Request;
import com.dorvilin.meter.auncel.cmd.Handle1Response;
import com.dorvilin.meter.auncel.cmd.Handle2Request;
import com.dorvilin.meter.auncel.cmd.Handle2Response;
import com.dorvilin.meter.auncel.em.CPT;
import com.dorvilin.meter.auncel.entity.AuncelRequest;
import com.dorvilin.meter.auncel.entity.AuncelResponse;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.control.DeviceControl;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.model.device.SerialDevice;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.utils.ByteUtils;

import org.apache.commons.lang3.StringUtils;

public class AuncelManager {
    /**
     * Stays null until Init_Manager opens a port; execute writes every request through it.
     */
    private PortManager portManager;
    /* 超时多久 500 豪秒 */
    private long timeout = 500L;
    /* 超时后发送重试次数 */
    private int recount = 3;
    /* 请求指令后多久检查一次返回指令 10 豪秒 */
    private long cycle_timeout = 10L;
    /* 按照超时时间，和监测周期，超时发送次数 */
    private int cycle_count = 100; // = 500 / 10
    /* 指令缓存 */
    private String cache = "";
    /* 当前正在请求中的指令 */
    private AuncelRequest request;
    /* 接收指令 */
    private volatile AuncelResponse response;
    /* 通知 */
    private AuncelNotify notify;

    /* 当前连接的种子码 */
    private String seed;
    /* 读取线程，读取重量 */
    private Read_Weight_Thread read_weight_thread;
    /* 读取重量间隔 */
    private long read_cycle = 100L ;

    private AuncelManager(){
    }

    private static class SingleAuncelManagerFactory{
        private static final AuncelManager INSTANCE = new AuncelManager();
    }
    public static AuncelManager getInstance(){
        return SingleAuncelManagerFactory.INSTANCE;
    }

    /**
     * 初始化配置配置
     * @param timeout       超时时间
     * @param recount       重试次数
     * @param cycle_timeout 间隔时间
     * @return 当前管理器
     */
    public AuncelManager Settings(long timeout, Integer recount, long cycle_timeout,long read_cycle){
        /* 设置管理器超时时间 */
        this.timeout = timeout;
        // recount is unboxed, so null throws NullPointerException; cycle_count below becomes
        // timeout / cycle_timeout + 1, e.g. 500 / 10 + 1 = 51 polls, and a cycle_timeout of 0
        // throws ArithmeticException.
        this.recount = recount;
        /* 设置管理器发送请求检查返回间隔 */
        this.cycle_timeout = cycle_timeout;
        /* 计算超时次数 */
        this.cycle_count = (int)(this.timeout / this.cycle_timeout) + 1 ;
        /* 读取重量间隔 */
        this.read_cycle = read_cycle;
        return this;
    }

    /**
     * 打开端口
     * @param control 控制器
     * @param sd 串口设置
     * @return 是否打开成功
     * @throws MeterException
     */
    public boolean Init_Manager(DeviceControl control, SerialDevice sd,AuncelNotify notify) throws MeterException {
        // Reopening closes the old port and then clears request, response, cache and seed, so
        // nothing from the previous connection carries over.
        if(this.portManager != null){
            /* 如果已经启动关闭旧的端口 */
            this.portManager.closePort();
            this.portManager = null;
        }

        /* 重置状态 */
        Execute_Reset();
        /* 清空种子码 */
        seed = null;

        /* 设置监听 */
        portManager = new PortManager(control, sd, new DeviceClientEventListener() {
            @Override
            public void onClientEvent(byte[] bytes) throws MeterException {

                long timestamp = System.currentTimeMillis();

                // Incoming bytes are turned into hex text and appended to any partial frame left
                // by the previous callback.
                String accept = cache + ByteUtils.bytes2HexString(bytes);
                /* 缓存已并入本次数据 */
                cache = "";

                System.out.printf("%s 串口监听 内容： %s%n", timestamp,accept);

                // Each pass cuts one frame from the first A5 to the next 5A and drops any text
                // before the header; e.g. one full frame followed by an A5 without a tail yields
                // that frame and leaves the trailing part in cache.
                while (StringUtils.isNotBlank(accept)){

                    /* 截取指令头 */
                    int start_index = ByteUtils.indexOf(accept,"A5");
                    if(start_index == -1){
                        /* 没有获取到头部指令，所有接收数据丢失 */
                        return;
                    }
                    /* 从指令头部接收接收指令 */
                    accept = accept.substring(start_index);

                    /* 查找指令尾部 */
                    int end_index = ByteUtils.indexOf(accept,"5A");
                    // A header without a tail means the frame is split across callbacks, so
                    // everything from the header on waits in cache.
                    if(end_index == -1){
                        /* 没有获取到尾部指令，缓存接收指令，等待 */
                        cache = accept;
                        return;
                    }
                    // end_index + 2 keeps the two hex characters of the 5A tail inside the frame.
                    String command = accept.substring(0,end_index + 2);
                    System.out.printf("%s 串口监听 有效数据包 内容 %s%n",timestamp,AuncelUtils.hexPrint(command));
                    /* 解析接收指令 */
                    AuncelResponse response = new AuncelResponse(command).execute();

                    System.out.printf("%s [%s] 接受数据包： %s %s%n", timestamp,response.getNid(),response.getClass().getName(), response.toJSON());

                    // A reset notification is not published as a response; the handshake runs on
                    // the executor so this callback can return and deliver the replies that
                    // execute polls for.
                    if(response instanceof AL_Handle_Reset_Notify){
                        /* 是握手失败的通知回调 */
                        /* 重置缓存和重置操作 */
                        Execute_Reset();
                        /* 开启线程进行新的握手操作 */
                        GlobalPara.getInstance().executor().execute(()->{
                            try {
                            al_handle();
                            } catch (MeterException e) {
                                // Runnable cannot throw checked exceptions, so a failed handshake
                                // surfaces as a RuntimeException on the executor thread.
                                throw new RuntimeException(e);
                            }
                        });
                    }else {
            /* 当前成功接收指令 */
                        AuncelManager.this.response = response;
                    }
                    accept = accept.substring(end_index + 2);
                }
            }

            @Override
            public void onClientEventExp(MeterException exp) {
            // notify here is the captured Init_Manager parameter, not the field, so errors reach
            // it even before the field is set.
            if(notify != null){
                notify.exp(exp);
            }
            }
        });
        boolean result = portManager.openPort();
        // On failure the manager holds no port and keeps its previous notify field.
        if(!result){
            portManager = null;
        } else{
            this.notify = notify;
        }
        return result;
    }

    /* 握手处理 */

    /**
     * 自动握手
     * @return
     * @throws MeterException
     */
    private synchronized boolean al_handle() throws MeterException {
        // Clearing action makes the old reader leave its loop after its current pass.
        if(read_weight_thread != null){
            /* 如果读称重线程存在，先销毁 */
            read_weight_thread.action = false;
            read_weight_thread = null;
        }

        // Two steps: Handle1 returns a seed, and Handle2 sends it back with CPT.Color_Acl; only
        // when both report success is the seed stored and a new reader started, otherwise the
        // previous seed stays and no reader runs.
        Handle1Response hand1 = execute(new Handle1Request());
        if(hand1 != null && hand1.isResult()){
            Handle2Response hand2 = execute(new Handle2Request().setCpt(CPT.Color_Acl).setSeed(hand1.getSeed()));
            if(hand2 != null && hand2.isResult()){
                seed = hand1.getSeed();
                /* 握手完成 */
                read_weight_thread= new Read_Weight_Thread();
                read_weight_thread.start();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Synchronized, so requests go out one at a time. Returns null when no reply arrives: with the
     * defaults that is 3 sends of 100 polls every 10 ms, about 3 seconds.
     */
    public synchronized <T extends AuncelRequest,U extends AuncelResponse> U execute(AuncelRequest<T,U> request) throws MeterException {
        if(this.request != null){
            throw new MeterException(MeterStateEnum.TP请求中稍后再试);
        }
        long timestamp = System.currentTimeMillis();
        // The frame is built before the try, so an exception here leaves the reader's pause flag
        // untouched.
        String command = request.execute().over();
        System.out.printf("%s [%s] 发送数据包： %s %s%n", timestamp,request.getNid(),request.getClass().getName(), request.toJSON());
        U response = null;

        try {
            // pause toggles, so this call and the one in finally form a pair: reads stop while
            // this request waits and resume after it.
            if(read_weight_thread != null){
                read_weight_thread.pause();
            }
            this.request = request;
            /* 丢弃上一请求超时后才到的回执 */
            this.response = null;
            // Each attempt resends the same frame, then polls response, which the port listener
            // sets from its own thread.
            for (int rc = 0; rc < recount; rc++ ) {
                System.out.printf("%s 串口发送 内容： %s%n",timestamp, AuncelUtils.hexPrint(command));
                portManager.writeDataImmediately(ByteUtils.fromHexString(command));
                for (int cc = 0; cc < cycle_count; cc++ ) {
                    cycle_sleep();
                    if(this.response != null){
                        response = (U) this.response;
                        break;
                    }
                }
                if(response != null){
                    break;
                }
            }
            return response;
        }finally {
            /* 重置操作 (失败时也重置, 否则之后的请求都被拒绝) */
            Execute_Reset();
            if(read_weight_thread != null){
                read_weight_thread.pause();
            }
        }
    }

    /**
     * Clears the in-flight request, any published response and the partial frame cache; the seed
     * and the reader thread are left as they are.
     */
    public AuncelManager Execute_Reset(){
        this.request = null;
        this.response = null;
        this.cache = "";
        return this;
    }

    /**
     * An interrupt is swallowed and polling goes on, with the thread's interrupt flag left
     * cleared.
     */
    private void cycle_sleep(){
        try {
            Thread.sleep(cycle_timeout);
        } catch (InterruptedException e) {}
    }

    public String getSeed() {
        return seed;
    }

    /**
     * 读取重量线程
     */
    public  class Read_Weight_Thread extends Thread{
        private boolean action = true;
        private boolean pause = false;
        @Override
        public void run() {
            while (action){
                if(!pause) {
                    try {
                        // Going through execute serializes reads with other requests; a timed-out
                        // read returns null, which is still passed to notify.
                        AL_0B_ReadWeightResponse response = AuncelManager.this.execute(new AL_0B_ReadWeightRequest());

                        if (notify != null) {
                            notify.notify(response);
                        }
                    } catch (MeterException e) {
                        if (notify != null) {
                            notify.exp(e);
                        }
                    }
                }
                try {
                    Thread.sleep(read_cycle);
                } catch (InterruptedException e) {}
            }
        }

        public void pause() {
            // Toggles instead of setting, so calls must come in pairs to restore the previous
            // state.
            this.pause = !pause;
        }
    }

}
