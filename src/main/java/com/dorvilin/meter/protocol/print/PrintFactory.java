/*
 * Holds one print session shared by the whole process. It keeps the charset, the parsed template
 * parts used to assemble print data, the messenger, cached parameters and log settings, and a
 * background thread that sends queued commands one at a time. Callers configure it through the
 * chained build and set methods, then queue commands with addSendCmd. initMessenger must run
 * first, because it creates the queue and starts the thread, and checkCommunication throws while
 * no messenger is set. While a command is in flight the thread sends nothing more, until
 * sendSuccess clears the busy flag from the reply path or when the wait runs out.
 */
package com.dorvilin.meter.protocol.print;

import com.dorvilin.common.model.license.RSAEncryptDecrypt;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.data.PrintDataAssemble;
import com.dorvilin.meter.protocol.print.data.PrintDataParse;
import com.dorvilin.meter.protocol.print.data.PrintVal;
import com.dorvilin.meter.protocol.print.entity.PrintCmdInfo;
import com.dorvilin.meter.protocol.print.entity.PrintLOGParam;
import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.entity.PrintResponse;
import com.dorvilin.meter.protocol.print.entity.data.PrintDataRequest;
import com.dorvilin.meter.protocol.print.entity.para.Para;
import com.dorvilin.meter.protocol.print.entity.para.RealBitmapPara;
import com.dorvilin.meter.protocol.print.image.ImageProcess;
import com.dorvilin.meter.protocol.print.link.IPrintBack;
import com.dorvilin.meter.protocol.print.link.Messenger;
import com.dorvilin.meter.protocol.print.link.ReadReuslt;
import com.dorvilin.meter.protocol.print.link.SendResult;
import com.dorvilin.meter.protocol.print.produce.entity.PrintBackResponse;
import com.dorvilin.meter.protocol.print.temp.Temp;
import com.dorvilin.meter.protocol.print.temp.Temp1;
import com.dorvilin.meter.utils.PrintUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class PrintFactory implements PrintCommunication<PrintFactory> {

    /**
     * Holds only the charset name; charset() resolves it on every call, so an unknown or null name
     * passed to setCharset fails later, when assemblePrintData asks for the Charset.
     */
    private String charset = "UTF-8";
    private ImageProcess imageProcess;
    private RSAEncryptDecrypt encryptDecrypt;

    public PrintFactory addRSAEncryptDecrypt(RSAEncryptDecrypt encryptDecrypt) {
        this.encryptDecrypt = encryptDecrypt;
        return this;
    }

    /**
     * Throws instead of returning null, so any caller that needs RSA depends on
     * addRSAEncryptDecrypt having been called before.
     */
    public RSAEncryptDecrypt obtainRSAEncryptDecrypt() throws MeterException {
        if (this.encryptDecrypt == null){
            throw new MeterException(MeterStateEnum.加解密模块未初始化);
        }
        return this.encryptDecrypt;
    }

    public java.nio.charset.Charset charset(){
        return Charset.forName(charset);
    }

    public PrintFactory setCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public String getCharset() {
        return charset;
    }

    public PrintFactory originalResponse(boolean originalResponse) {
        this.originalResponse = originalResponse;
        return this;
    }

    @Override
    public boolean originalResponse() {
        return this.originalResponse;
    }

    @Override
    public PrintLOGParam param() {
        // Created lazily so param() never returns null, and logSwitch and addParas share this one
        // instance.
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
        // A null or zero length falls back to 2048; any other value, including a negative one, is
        // stored as given.
        this.param.set_length(Objects.isNull(logLength) || logLength == 0 ? 2048 : logLength);
    }


    /**
     * Only the deprecated communication(String) reads this limit; the queued path times out
     * through sleep and max instead.
     */
    private Long communicationMaxTime = PrintConstant.SINGLE_COMMUNICATION_MAX_TIME;
    private List<Para> paraCache;
    private boolean originalResponse = false;
    private PrintLOGParam param;
    /**
     * The private constructor and the holder class make getInstance return one shared instance,
     * created when the holder is first touched, so every caller shares the same template, queue
     * and messenger.
     */
    private PrintFactory(){}
    private static class SinglePrintFactory{
        private static PrintFactory INSTANCE = new PrintFactory();
    }
    public static PrintFactory getInstance(){
        return SinglePrintFactory.INSTANCE;
    }

    /**
     * 设置模板内容及通讯工具
     * @param charset 字符编码
     * @param printParts 模板内容，非文本
     * @param messenger 通讯工具，此处要求一定不能为空
     * @throws MeterException
     */
    @Deprecated
    public PrintFactory build(String charset,List<PrintDataParse.PrintPart> printParts,Messenger messenger, Long communicationMaxTime) throws MeterException {
        // The steps run in chain order: the charset is stored first, and null or empty parts then
        // throw before the messenger is set, so a failed build has changed the charset but left
        // the thread untouched.
        return setCharset(charset).setPrintParts(printParts).initMessenger(messenger).setCommunicationMaxTime(communicationMaxTime);
    }

    /**
     * 设置模板内容及通讯工具
     * @param charset 字符编码
     * @param printParts 模板内容，非文本
     * @param messenger 通讯工具，此处要求一定不能为空
     * @throws MeterException
     */
    public PrintFactory build(String charset,List<PrintDataParse.PrintPart> printParts,Messenger messenger) throws MeterException {
        return setCharset(charset).setPrintParts(printParts).initMessenger(messenger);
    }

    /**
     * 设置模板内容及通讯工具
     * @param printParts 模板内容，非文本
     * @param messenger 通讯工具，此处要求一定不能为空
     * @throws MeterException
     */
    public PrintFactory build(List<PrintDataParse.PrintPart> printParts,Messenger messenger) throws MeterException {
        return setPrintParts(printParts).initMessenger(messenger);
    }

    /**
     * 设置通讯工具
     * @param messenger
     */
    public PrintFactory build(Messenger messenger){
        // Only sets the messenger; the template parts stay as they were, so assemblePrintData
        // still needs them set by another call.
        return initMessenger(messenger);
    }

    /**
     * Serial number put into the failure callback from the send thread; set by build(serial,
     * messenger) or setSerial.
     */
    private Integer serial;
    public PrintFactory build(Integer serial,Messenger messenger){
        this.serial = serial;
        return initMessenger(messenger);
    }

    public PrintFactory build(ImageProcess imageProcess){
        return setImageProcess(imageProcess);
    }

    public PrintDataParse templateAnalysisPrintData(String template) throws MeterException{
        // A null, empty or whitespace-only template is rejected before any parsing.
        if (StringUtils.isBlank(template)){
            throw new MeterException(MeterStateEnum.解析模板无效);
        }
        return new PrintDataParse(template);
    }

    /**
     * 模板解析
     * @param template
     * @return
     */
    public List<PrintDataParse.PrintPart> templateAnalysis(String template) throws MeterException {
        return templateAnalysisPrintData(template).getPrintParts();
    }


    /**
     * 模板解析 并赋值
     * @param template
     * @return
     */
    public PrintFactory templateAnalysisAndSet(String template) throws MeterException {
        // Parses and installs in one step; a template that yields no parts makes setPrintParts
        // throw, and the previous parts stay in place.
        return setPrintParts(templateAnalysis(template));
    }

    /**
     * 模板解析完成后使用
     */
    private List<PrintDataParse.PrintPart> printParts;

    /**
     * 设置模板内容
     * @param printParts
     * @return
     */
    public PrintFactory setPrintParts(List<PrintDataParse.PrintPart> printParts) throws MeterException {
        // Null and empty lists are both rejected, so once set, printParts always holds at least
        // one part; the list is stored as given, not copied.
        if (printParts == null || printParts.isEmpty()){
            throw new MeterException(MeterStateEnum.模板片段无效);
        }
        this.printParts = printParts;
        return this;
    }

    /**
     * 获取模板内容
     * @return
     */
    public List<PrintDataParse.PrintPart> getUsingPrintParts() {
        // Returns the stored list itself, so a caller's changes to it affect later mapping and
        // assembly.
        return printParts;
    }

    /**
     * 设置模板的映射
     * @param index
     * @param field
     * @param mapping
     * @throws MeterException
     */
    public PrintFactory putMapping(Integer index,String field,String mapping) throws MeterException {
        if (printParts == null){
            throw new MeterException(MeterStateEnum.打印模板数据未设置);
        }
        // With three parts, an index of 3 or more throws 模板片段不存在, while 0 to 2 reach that part.
        if (index >= printParts.size()){
            throw new MeterException(MeterStateEnum.模板片段不存在);
        }
        getUsingPrintParts().get(index).putMapping(field,mapping);
        return this;
    }

    /**
     * 设置模板的映射
     * @param index
     * @param mappings
     * @return
     * @throws MeterException
     */
    public PrintFactory putMappings(Integer index,Map<String,String> mappings) throws MeterException {
        if (printParts == null){
            throw new MeterException(MeterStateEnum.打印模板数据未设置);
        }
        if (index >= printParts.size()){
            throw new MeterException(MeterStateEnum.模板片段不存在);
        }
        getUsingPrintParts().get(index).setMappings(mappings);
        return this;
    }

    /**
     * 组装打印内容
     * @param printVal
     * @return
     */
    public String assemblePrintData(PrintVal printVal) throws MeterException {
        if (printParts == null){
            throw new MeterException(MeterStateEnum.打印模板数据未设置);
        }
        // A new assembler is built on each call from the current charset and parts, so a change to
        // either takes effect on the next assembly.
        return new PrintDataAssemble(charset(),printParts,printVal).assemble();
    }

    public PrintFactory setImageProcess(ImageProcess imageProcess){
        // Only the first processor given is kept, and later calls, including build(ImageProcess),
        // are ignored; a null passed first leaves the slot open for the next call.
        if (this.imageProcess == null){
            this.imageProcess = imageProcess;
        }
        return this;
    }

    public ImageProcess getImageProcess() {
        return imageProcess;
    }

    @Deprecated
    public PrintFactory setCommunicationMaxTime(Long communicationMaxTime) {
        this.communicationMaxTime = communicationMaxTime;
        return this;
    }

    private Messenger messenger;

    @Override
    public PrintFactory initMessenger(Messenger messenger) {
        this.messenger = messenger;
        if (printCmdInfoList == null){
            this.printCmdInfoList = Collections.synchronizedList(new ArrayList<>());
        }
        printCmdInfoList.clear();
        threadStatus = true;
        sendStatus = false;
        if (thread == null){
            thread = new SendPrintThread();
            thread.start();
        }
        return this;
    }

    @Override
    public void sendSuccess(){
        // All three are reset together: clearing sendStatus lets the thread take the next command,
        // zeroing count restarts the wait, and clearing now keeps the timeout from firing on a
        // finished command.
        sendStatus = false;
        count = 0;
        now = null;
    }

    @Override
    public boolean isSendStatus(){
        return this.sendStatus;
    }


    /**
     * A synchronized list, because addSendCmd adds from caller threads while the send thread
     * removes index 0, giving first-in first-out order.
     */
    private List<PrintCmdInfo> printCmdInfoList;
    private SendPrintThread thread;

    /**
     * threadStatus keeps the send loop alive; sendStatus holds it while now, the current command,
     * waits for its reply.
     */
    private boolean threadStatus = false;
    private boolean sendStatus = false;
    private PrintCmdInfo now;
    private int count = 0;
    private Integer sleep = 10;
    private Integer max = 5000;
    /**
     * When false, an expired wait is released without calling the request's timeOut.
     */
    private boolean timeout = true;


    private class SendPrintThread extends Thread{

        /**
         * Slice size handed to setSubContentLength for requests that are sent in pieces.
         */
        private int max_length = 510;


        public SendPrintThread() {
            super("SendPrintThread");
        }

        public void run(){
            // 当通讯存在且线程运行可用
            while (threadStatus && !this.isInterrupted()){
                if (!sendStatus){
                    // 当发送状态允许发送

                    // 打印发送操作
                    printExecute();

                }else {
                    // 当发送状态不允许发送

                    // 线程休眠 sleep 毫秒
                    try {Thread.sleep(sleep);} catch (InterruptedException e) {}
                    // Each sleeping pass adds one tick, so the wait is about sleep × max ms. With
                    // the defaults that is 10 × 5000, roughly 50 s. After that the current command
                    // is released so the queue cannot stall on a lost reply. While now is null,
                    // ticks keep counting without effect; now is read once, as a reply may clear
                    // it meanwhile.
                    count++;
                    PrintCmdInfo waiting = now;
                    if (count > max && waiting != null){
                        // 当时间到了 、交易状态又未完成的 默认认为通讯异常
                        if (timeout){
                            // timeOut is called on the request only when setMax enabled it; the
                            // release below happens either way.
                            waiting.getRequest().timeOut();
                        }
                        // The release goes through the communication the request carries, which
                        // sendCmd sets to this factory for requests sent whole.
                        waiting.getRequest().getCommunication().sendSuccess();
                    }
                }
            }
        }

        /**
         * One pass takes the oldest command, marks the session busy, then either sends it whole or
         * drives a sliced request to its end. It then sleeps 3 ms so that an empty queue does not
         * spin the loop at full speed.
         */
        private synchronized void printExecute() {
            try {
                // 当打印命令包存在
                if (printCmdInfoList != null && !printCmdInfoList.isEmpty()){

                    // The removal is guarded so that a queue emptied at the same moment, for
                    // instance by initMessenger's clear, does not end the pass with an exception.
                    try {
                        // 移除命令包对象
                        now  = printCmdInfoList.remove(0);
                    } catch (Exception ignore) {}

                    if (now != null){
                        try {
                            // 修改发送状态
                            sendStatus = true;
                            // Sliced requests keep the busy flag while this loop sends them piece
                            // by piece on the send thread.
                            if(now.getRequest().isAll()){
                                // 需要分片的数据
                                while (true ){
                                    // The loop also stops once sendSuccess has cleared now.
                                    if (now != null && !now.getRequest().isEnd()){
                                        // isAssemble decides each step: when true, the next piece
                                        // of at most max_length is sent through the request's own
                                        // communication; otherwise PrintThread.shakeGrate handles
                                        // the step and ends the loop by returning true.
                                        if (now.getRequest().isAssemble()){
                                            // 根据最大值设置单次传输值大小 进入通讯
                                            now.getRequest().setSubContentLength(max_length);
                                            now.getRequest().getCommunication().sendCmd(now.getRequest().cmd(),now.getRequest());
                                        }else {
                                            boolean end = PrintThread.shakeGrate(now);
                                            if(end){
                                                break;
                                            }
                                        }
                                    }else {
                                        break;
                                    }
                                }
                            }else {
                                // 正常发送
                                PrintFactory.this.sendCmd(now.getCmd(),now.getRequest());
                            }
                        }catch (Exception e){
                            // On any failure the callback is taken before the send state is
                            // cleared (which drops now), so the loop can move on. Then the
                            // callback, if any, gets code 101 with the exception message.
                            e.printStackTrace();
                            IPrintBack printBack = now.getRequest().getPrintBack();
                            sendSuccess();
                            if (printBack != null){
                                // 当回调存在
                                printBack.responseBack(PrintBackResponse.fail(getSerial(),"101","系统异常:"+e.getMessage()));
                            }
                        }
                    }
                }
                Thread.sleep(3);
            }catch (Exception ignore){}

        }
    }

    @Override
    public void closeMessenger(){
        if (this.messenger != null){
            this.messenger.close();
            this.messenger = null;
        }

        this.threadStatus = false;
        this.sendStatus = false;
        if (this.printCmdInfoList != null){
            this.printCmdInfoList.clear();
            this.printCmdInfoList = null;
        }
        if (this.thread != null){
            this.thread = null;
        }

    }

    public void setSleep(Integer sleep) {
        this.sleep = sleep;
    }

    public void setMax(Integer max,boolean timeout) {
        // A null max falls back to 50 ticks; with the default sleep of 10 ms a stalled command is
        // released after about 0.5 s.
        this.max = Objects.nonNull(max) ? max : 50;
        this.timeout = timeout;
    }

    /**
     * 发送组装好的打印内容
     * @param content 打印内容
     * @return
     */
    @Deprecated
    public String communication(String content) throws MeterException{
        if (messenger == null || !threadStatus){
            throw new MeterException(MeterStateEnum.通讯组件未初始化);
        }
        long start = System.currentTimeMillis();
        SendResult sendResult = messenger.send(content);
        while (messenger.effectiveCommunicationTime(sendResult.getCommunicationLogo())){
            if ((System.currentTimeMillis() - start) > communicationMaxTime){
                throw new MeterException(MeterStateEnum.通讯超时);
            }
            ReadReuslt readReuslt = messenger.read(sendResult.getCommunicationLogo());
            if (readReuslt.hasResponse()){
                return readReuslt.getResponse();
            }
            try { Thread.sleep(100); } catch (InterruptedException ignore) {}
        }
        throw new MeterException(MeterStateEnum.通讯超时);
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
        // Needs both a messenger and a running loop; closeMessenger clears both.
        if (this.messenger != null && threadStatus){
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
        // Clearing the send state before queuing releases any command still waiting for its reply,
        // so the new command goes out on the next pass.
        this.sendSuccess();
        this.printCmdInfoList.add(new PrintCmdInfo(cmd,request));
    }

    @Override
    public void sendCmd(String cmd, PrintRequest request) throws MeterException {
        try {
            // Setting the communication first lets the reply path reach this object and call
            // sendSuccess.
            request.setCommunication(this);
            // The response type comes from the request class's direct generic superclass: a
            // request class extending a base typed with FooResponse gets a new FooResponse. Any
            // failure here, including a class without such a superclass or without a no-argument
            // constructor, becomes 系统异常_V1.
            Type type = request.getClass().getGenericSuperclass();
            Class clazz =  (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
            messenger.sendCmd(cmd,request,(PrintResponse)clazz.newInstance());
        }catch (Exception e){
            e.printStackTrace();
            throw new MeterException(MeterStateEnum.系统异常_V1);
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

    @Deprecated
    public void printTemp(IPrintBack printBack,PrintVal printVal) throws MeterException {
        if (messenger == null || !threadStatus){
            throw new MeterException(MeterStateEnum.通讯组件未初始化);
        }
        if (printParts == null){
            new Temp1().tempInit();
        }
        String data = assemblePrintData(printVal);
        PrintDataRequest request = new PrintDataRequest();
        request.setPrintBack(printBack);
        request.setData(data);
        sendData(request);
    }

    public void printTemp(IPrintBack printBack, PrintVal printVal, Temp temp) throws MeterException {
        if (messenger == null || !threadStatus){
            throw new MeterException(MeterStateEnum.通讯组件未初始化);
        }
        // A given temp's tempInit runs whether or not parts are already set; only a null temp
        // falls back to Temp1, and then only when no parts are set.
        if (temp != null){
            temp.tempInit();
        }else {
            if (printParts == null){
                new Temp1().tempInit();
            }
        }
        String data = assemblePrintData(printVal);
        PrintDataRequest request = new PrintDataRequest();
        request.setPrintBack(printBack);
        request.setData(data);
        sendData(request);
    }

}
