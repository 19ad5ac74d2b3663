/*
 * Singleton that drives a seal device over a PortManager in a blocking request-response style.
 * Init_Manager opens the port with this object as its listener and schedules an hourly handShake,
 * whose reply supplies the Offset that status and openBLE need before they send. execute writes an
 * encoded request, records it in link_request, then polls link_response. onClientEvent fills
 * link_response by cutting incoming hex into frames headed by 02 and decoding each one against the
 * pending request. An OpenBLEResponse with result 1, received while a notifier is set, switches on
 * BLE mode; that blocks execute and handShake until Execute_Reset or close clears it.
 */
package com.dorvilin.meter.seal;

import com.dorvilin.common.utils.SystemtUtils;
import com.dorvilin.meter.auncel.AuncelUtils;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.control.DeviceControl;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.model.device.Device;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.seal.cmd.HandShakeRequest;
import com.dorvilin.meter.seal.cmd.HandShakeResponse;
import com.dorvilin.meter.seal.cmd.ObtainStatusRequest;
import com.dorvilin.meter.seal.cmd.ObtainStatusResponse;
import com.dorvilin.meter.seal.cmd.OpenBLERequest;
import com.dorvilin.meter.seal.cmd.OpenBLEResponse;
import com.dorvilin.meter.seal.entity.SealRequest;
import com.dorvilin.meter.seal.entity.SealResponse;
import com.dorvilin.meter.seal.entity.inner.Offset;
import com.dorvilin.meter.seal.entity.inner.SealSign;
import com.dorvilin.meter.utils.ByteUtils;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * @Desc: 封印管理
 *
 *          同步模式
 */
public class SealManager implements DeviceClientEventListener {
    /**
     * Set only by a successful handShake and cleared by Init_Manager and at the start of every
     * handshake; status and openBLE return null while it is null.
     */
    private Offset offset;/** 保存移动数值 */
    private PortManager portManager;/** 封印端口管理器 */
    private Timer sealTimer;

    private long timeout = 500L;/** 流程超时时间 */
    /**
     * Number of times execute writes the same request before giving up.
     */
    private int recount = 3;/** 重发次数 */
    private long cycle_timeout = 10;/** 周期值 */
    /**
     * Each attempt polls up to 100 times at 10 ms, about 1 s. With 3 attempts, execute can block
     * roughly 3 s before returning null.
     */
    private int cycle_count = 100;/** 最大周期数 */

    /**
     * Holds the unfinished tail of a frame, as hex text, between onClientEvent calls.
     */
    private String cache = "";/** 数据缓存区 */
    private SealRequest link_request;/** 动作缓存区 */
    /**
     * volatile so that a value written by onClientEvent becomes visible to the polling loop in
     * execute.
     */
    private volatile SealResponse link_response;/** 响应缓存区 */

    /**
     * Kept from the last openBLE call; onClientEvent only changes ble while this is non-null.
     */
    private SealBLENotify bleNotify;
    private boolean ble = false;/** 是否打开蓝牙模式 */

    private SealManager(){}

    /**
     * Holder-class idiom: the JVM creates the instance on first use of getInstance.
     */
    private static class SingleSealManager{
        private final static SealManager SINGLETON = new SealManager();
    }

    public static SealManager getInstance(){
        return SingleSealManager.SINGLETON;
    }

    /**
     * True from a successful construction in Init_Manager until close.
     */
    public boolean validate(){
        return Objects.nonNull(portManager);
    }

    /**
     * Any existing port is closed before the arguments are checked, so a call with a null control
     * or device still tears down the old connection before throwing.
     */
    public boolean Init_Manager(DeviceControl control, Device device) throws MeterException {
        if(Objects.nonNull(portManager)){
            close();
        }
        if(Objects.isNull(control)){
            throw new MeterException(MeterStateEnum.控制器不存在);
        }
        if(Objects.isNull(device)){
            throw new MeterException(MeterStateEnum.通讯设备不存在);
        }
        Execute_Reset();
        offset = null;
        portManager = new PortManager(control,device,this);
        boolean result = portManager.openPort();
        if(result){
            sealTimer = new Timer();
            // Delay 0 and period 1000*60*60 = 3,600,000 ms, so the first handshake starts at once
            // on the timer thread and then repeats hourly.
            sealTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Goes through the singleton; a tick that lands during an exchange or in BLE
                    // mode is skipped because handShake returns false.
                    SealManager.getInstance().handShake();
                }
            },0,1000 * 60 * 60);

            // Pauses via SystemtUtils.sleep(2) before returning the open result.
            SystemtUtils.sleep(2);
        }
        return result;
    }

    /**
     * Closes the port first, then cancels the timer so no further handshakes fire, then clears
     * exchange state; with nothing open it only resets.
     */
    public SealManager close() throws MeterException {
        if( Objects.nonNull(portManager) ) {
            portManager.closePort();
            portManager = null;
        }
        if(Objects.nonNull(sealTimer)){
            sealTimer.cancel();
            sealTimer = null;
        }
        Execute_Reset();
        return this;
    }

    /*************************************公开接口******************************************/
    /**
     * 设备握手
     */
    public synchronized boolean handShake(){
        // Returns false without sending while an exchange holds link_request or BLE mode is on.
        if(Objects.nonNull(link_request) || ble ) return false;
        // Cleared before sending, so a failed handshake leaves the offset null and blocks status
        // and openBLE until a later success.
        offset = null;
        SealResponse resp = null;
        HandShakeResponse response = null;
        // resp is kept separate so that a reply of another type, which fails the cast below, can
        // still have its class name logged.
        try {
            resp = execute(new HandShakeRequest());
            response = (HandShakeResponse) resp;
        } catch (Exception e) {
            System.err.printf("%s error%n",Objects.nonNull(resp)?resp.getClass().getName():null);
        }
        if(Objects.isNull(response))return false;
        // The two reply values become the Offset passed to later requests and to frame decoding in
        // onClientEvent.
        offset = new Offset(response.offset1(),response.offset2());
        if(GlobalPara.getInstance().isRunLog()){
            System.out.printf("握手响应: %s%n偏移量： %s%n",response.toJSON(),offset.toJSON());
        }
        return true;
    }

    /**
     * Last non-null status reply; status returns it unchanged in BLE mode or after a failed or
     * timed-out query, so callers may get an earlier value.
     */
    private ObtainStatusResponse statusResponse = null;
    public ObtainStatusResponse status(){
        if(Objects.isNull(portManager) || Objects.isNull(offset)) return null;
        if(!ble ) {
            try {
                // A reply of the wrong type fails the cast here and is ignored by the empty catch.
                ObtainStatusResponse response = execute(new ObtainStatusRequest(offset));
                statusResponse = Objects.nonNull(response)?response:statusResponse;
            } catch (Exception e) {
            }
        }
        return statusResponse;
    }

    public OpenBLEResponse openBLE(String unique,SealBLENotify notify){
        if(Objects.isNull(portManager) || Objects.isNull(offset)) return null;
        // Stored before sending so onClientEvent can hand the reply to it. The result is the
        // reply, or null if BLE mode is already on or the request times out or fails.
        this.bleNotify = notify;
        try {
            return execute(new OpenBLERequest(offset).setUnique(unique));
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Clears exchange state and leaves BLE mode, but keeps the offset.
     */
    public SealManager Execute_Reset(){
        link_request = null;
        link_response = null;
        cache = "";
        ble = false;
        return this;
    }
    /*********************************公共接口方法**********************************/
    public Offset getOffset() { return offset; }

    /**
     * Lets the request encode itself; over() on the returned request yields the hex command
     * written by execute.
     */
    public SealRequest assembly_command(SealRequest request) throws MeterException {
        return request.execute();
    }

    public SealResponse disassembly_command(Offset offset,String context) throws MeterException {
        // While an exchange is pending, the frame is decoded with the pending request as context;
        // otherwise it is decoded on its own.
        return (Objects.nonNull(link_request)?new SealResponse(offset,link_request,context):new SealResponse(offset,context)).execute();
    }

    /**
     * synchronized with handShake, so exchanges run one at a time; handShake re-enters the same
     * lock. It returns null in BLE mode, on a MeterException from encoding or writing, or when
     * every attempt times out.
     */
    public synchronized <T extends SealRequest,U extends SealResponse> U execute(SealRequest<T,U> request){
        if(ble)return null;
        long timestamp = System.currentTimeMillis();
        SealResponse resp = null;
        try {
            String command = assembly_command(request).over();
            if(GlobalPara.getInstance().isRunLog()){
                System.out.printf("%s 发送数据包： %s %s%n",timestamp,request.getClass().getName(),request.toJSON());
            }

            // The request is recorded before the first write so that an early reply is decoded
            // against it. The response is cleared so an earlier reply is not taken as this one's.
            link_request = request;
            link_response = null;

            int recount_init = 0;
            while (recount_init < recount){
                if(GlobalPara.getInstance().isRunLog()){
                    System.out.printf("%s 串口发送 [%s] 内容： 原始内容：[ %s] 加密内容：[ %s] 完整数据包：[ %s]%n",timestamp,Objects.nonNull(offset)?offset.toJSON():"OFFSET_Null",AuncelUtils.hexPrint(request.getSource_inner().toString()),AuncelUtils.hexPrint(request.getCryption_inner()),AuncelUtils.hexPrint(command));
                }
                // The hex command is converted back to bytes; each retry writes the full packet
                // again.
                portManager.writeDataImmediately(ByteUtils.fromHexString(command));

                int count_init = 0;
                while (count_init < cycle_count ){
                    cycle_sleep();
                    if( Objects.nonNull(link_response) ){
                        resp = link_response;
                        break;
                    }
                    count_init ++;
                }
                if(Objects.nonNull(resp)){
                    return (U)resp;
                }
                recount_init ++;
            }
        }catch (MeterException e){
            System.err.printf("SealManager_Err: %s%n",e.getMessage());
        }finally {
            // The exchange is over; later frames are decoded on their own.
            link_request = null;
        }
        // This line is only reached after all attempts time out or an exception occurs, so resp is
        // null here.
        return (U)resp;
    }

    /**
     * An interrupt only cuts one sleep short and clears the thread's interrupt flag; polling then
     * continues.
     */
    private void cycle_sleep() {
        try {
            Thread.sleep(cycle_timeout);
        } catch (InterruptedException e) {}
    }

    /**
     * 数据接收处理
     * @param bytes
     * @throws MeterException
     */
    @Override
    public void onClientEvent(byte[] bytes) throws MeterException {
        long timestamp = System.currentTimeMillis();

        // Work runs on hex text; leftover text from the previous call goes in front so a frame
        // split across reads is rejoined.
        String s = cache + ByteUtils.bytes2HexString(bytes);
        cache = "";
        while (StringUtils.isNotBlank(s)) {
            int index = ByteUtils.indexOf(s, "02");
            // With no header anywhere, all buffered text is dropped.
            if (index == -1) {
                cache = "";
                return;
            } else if (index != 0) {
                // Text before the header is discarded; for example, "AB02…" becomes "02…".
                s = s.substring(index);
            }
            // 包头不完整，等待后续数据
            if (s.length() < 4) {
                cache = s;
                return;
            }
            // The character pair after 02 is handed to SealSign, whose length() is then compared
            // with and cut from the hex string.
            SealSign sealSign = new SealSign(s.substring(2, 4));
            int length = sealSign.length();
            // An incomplete frame is kept in cache and decoding waits for the next read.
            if (s.length() < length) {
                cache = s;
                return;
            }
            String context = s.substring(0, length);
            // The remainder loops back so that several frames in one read are each decoded.
            s = s.substring(length);
            if(GlobalPara.getInstance().isRunLog()){
                System.out.printf("%s 串口监听 有效数据包 内容 %s%n",timestamp,AuncelUtils.hexPrint(context));
            }
            SealResponse resp = disassembly_command(offset, context);
            if(Objects.isNull(resp)){
                System.err.printf("数据包解析失败：[%s]%n",context);
            }else {
                if(GlobalPara.getInstance().isRunLog()){
                    System.out.printf("%s 接受数据包： %s %s%n",timestamp,resp.getClass().getName(),resp.toJSON());
                }
                // ble follows the result only when a notifier is set: 1 turns BLE mode on and any
                // other value turns it off.
                if (resp instanceof OpenBLEResponse && Objects.nonNull(bleNotify)) {
                    ble = ((OpenBLEResponse) resp).getResult() == 1;
                    bleNotify.notify((OpenBLEResponse) resp);
                }
                // Every decoded frame, BLE replies included, is posted here; this ends the wait in
                // execute.
                link_response = resp;
            }
        }
    }

    @Override
    public void onClientEventExp(MeterException e) {
        e.printStackTrace();
    }

}
