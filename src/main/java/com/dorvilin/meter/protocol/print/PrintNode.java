/*
 * Provides the same print-communication contract as PrintFactory, but as an ordinary object per
 * device, named by its serial. Queueing, the in-flight flag and the reply timeout are delegated to
 * a PrintThread it owns. The constructors that take a messenger create and start that thread,
 * while the no-argument one leaves it absent, so setMessenger or initMessenger must run before
 * addSendCmd, which checkCommunication otherwise rejects. The limit is pushed into the thread as a
 * tick count whenever it or the thread changes.
 */
package com.dorvilin.meter.protocol.print;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.entity.PrintCmdInfo;
import com.dorvilin.meter.protocol.print.entity.PrintLOGParam;
import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.entity.PrintResponse;
import com.dorvilin.meter.protocol.print.entity.para.Para;
import com.dorvilin.meter.protocol.print.entity.para.RealBitmapPara;
import com.dorvilin.meter.protocol.print.link.Messenger;
import com.dorvilin.meter.utils.PrintUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PrintNode implements PrintCommunication<PrintNode>{

    private Integer serial;
    private Messenger messenger;
    private PrintThread thread;
    /**
     * Kept on the node so that a thread created later by initMessenger gets the same limit.
     */
    private Long communicationMaxTime = PrintConstant.SINGLE_COMMUNICATION_MAX_TIME;
    private List<Para> paraCache;
    private boolean originalResponse = false;
    private PrintLOGParam param;

    public PrintNode originalResponse(boolean originalResponse) {
        this.originalResponse = originalResponse;
        return this;
    }

    @Override
    public boolean originalResponse() {
        return this.originalResponse;
    }

    @Override
    public PrintLOGParam param() {
        if (this.param == null){
            this.param = new PrintLOGParam();
        }
        return this.param;
    }

    @Override
    public void logSwitch(boolean logSwitch, Integer logLength) {
        if (this.param == null){
            this.param = new PrintLOGParam();
        }
        this.param.set_switch(logSwitch);
        this.param.set_length(Objects.isNull(logLength) || logLength == 0 ? 2048 : logLength);
    }

    /**
     *  通讯模块构造器
     * @param serial
     * @param messenger
     */
    public PrintNode(Integer serial,Messenger messenger){
        setMessenger(serial,messenger);
    }

    /**
     * 通讯模块构造器
     * @param serial
     * @param messenger
     * @param communicationMaxTime 通讯最大时间
     */
    public PrintNode(Integer serial,Messenger messenger,Long communicationMaxTime){
        // this(...) starts the thread with the current limit, and the given limit then replaces
        // it.
        this(serial,messenger);
        setCommunicationMaxTime(communicationMaxTime);
    }

    public PrintNode () {
    }

    /**
     * 修改通讯最大时间
     * @param communicationMaxTime
     * @return
     */
    public PrintNode setCommunicationMaxTime(Long communicationMaxTime) {
        // A null limit is stored but not pushed, so the thread keeps its earlier setting; 30000 ms
        // becomes 3000 ticks, and any remainder below 10 ms is dropped.
        this.communicationMaxTime = communicationMaxTime;
        // The thread waits for a reply in ticks of 10 ms.
        if (thread != null && communicationMaxTime != null) thread.cycle(10, (int) (communicationMaxTime / 10));
        return this;
    }

    /**
     * 设置通讯
     * @param serial
     * @param messenger
     * @return
     */
    public PrintNode setMessenger(Integer serial,Messenger messenger) {
        this.serial = serial;
        return initMessenger(messenger);
    }

    /**
     * 设置通讯模块和发包线程
     * @param messenger
     * @return
     */
    @Override
    public PrintNode initMessenger(Messenger messenger) {
        // A repeat call keeps the existing thread and resets it instead of starting another; the
        // limit is applied again in both cases.
        this.messenger = messenger;
        if (thread == null) {
            this.thread = new PrintThread().reset();
            thread.start();
        } else {
            thread.reset();
        }
        setCommunicationMaxTime(communicationMaxTime);
        return this;
    }

    @Override
    public boolean isSendStatus(){
        // Reports not busy when there is no thread.
        return thread != null && thread.isSend();
    }

    @Override
    public void sendSuccess(){
        if (thread != null){
            thread.once();
        }
    }

    /**
     * 关闭通讯对象
     */
    @Override
    public void closeMessenger(){
        if (this.messenger != null){
            this.messenger.close();
            this.messenger = null;
        }
        // cease runs before the reference is dropped, so the next initMessenger creates and starts
        // a new thread.
        if (thread != null){
            thread.cease();
            thread = null;
        }
    }

    @Override
    public void setSerial(Integer serial) {
        this.serial = serial;
    }

    @Override
    public Integer getSerial() {
        return serial;
    }

    @Override
    public boolean checkCommunication() throws MeterException {
        // Unlike PrintFactory, this checks only that the thread reference exists, not a running
        // flag.
        if (this.messenger != null && thread != null){
            return true;
        }
        throw new MeterException(MeterStateEnum.通讯组件未初始化);
    }

    @Override
    public Messenger messenger() {
        return this.messenger;
    }

    @Override
    public void addSendCmd(String cmd, PrintRequest request) throws MeterException {
        this.checkCommunication();
        thread.add(new PrintCmdInfo(cmd,request));
    }

    @Override
    public void sendCmd(String cmd, PrintRequest request) throws MeterException {
        // Writes a console line for this one command code before sending.
        if ("024000".equals(cmd)){
            System.out.println("发送： 024000");
        }
        try {
            request.setCommunication(this);
            Type type = request.getClass().getGenericSuperclass();
            Class clazz =  (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
            messenger.sendCmd(cmd,request,(PrintResponse)clazz.newInstance());
        }catch (Exception e){
            e.printStackTrace();
            // Reports 系统异常_V2, which tells this path apart from PrintFactory's V1; the response
            // type is derived from the request's generic superclass the same way.
            throw new MeterException(MeterStateEnum.系统异常_V2);
        }
    }

    @Override
    public void addParas(List<Para> paras) throws MeterException {
        if (paraCache == null){
            paraCache = new ArrayList<>();
        }
        PrintUtils.debug(param(),paras);
        if (paras != null && !paras.isEmpty()) {
            for (Para para : paras) {
                if (para instanceof RealBitmapPara){
                    throw new MeterException(MeterStateEnum.实时位图使用专用接口);
                }
            }
            this.paraCache.addAll(paras);
        }
        PrintUtils.debug(param(),paraCache);
    }

    @Override
    public void clearPara() {
        if (paraCache != null){
            paraCache.clear();
            paraCache = null;
        }
    }

    @Override
    public List<Para> paras() {
        return paraCache;
    }
}
