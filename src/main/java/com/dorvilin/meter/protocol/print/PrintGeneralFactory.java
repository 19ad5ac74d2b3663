/*
 * Singleton hub for one or two printer processors, keyed by serial number (0 for node A, 1 for
 * node B). build/build_A/build_B register a processor and ask it for printer info; the callback
 * fills the shared printState and printInfo maps. Print calls pick a processor by serial, by the
 * paper-width setting TMS 27, or by falling back to any registered one. execute sends a copy of a
 * request to each port and polls until every port that accepted it answers. The class also holds
 * an integer-keyed label dictionary, listens to GlobalPara refreshes to push printer settings, and
 * routes server notifications to report printing.
 */
package com.dorvilin.meter.protocol.print;

import com.dorvilin.common.model.device._inner.DLOGContent;
import com.dorvilin.common.model.device.bitmap.DBitMap;
import com.dorvilin.common.model.device.font.DFont;
import com.dorvilin.common.model.device.info.DServerInfo;
import com.dorvilin.common.model.device.saleman.DSaleMan;
import com.dorvilin.common.utils.ArrayUtils;
import com.dorvilin.common.utils.GJSONUtils;
import com.dorvilin.common.utils.SystemtUtils;
import com.dorvilin.meter.entity.CPReport;
import com.dorvilin.meter.entity.LOGReport;
import com.dorvilin.meter.entity.PLUReport;
import com.dorvilin.meter.entity.server.CPServerReport;
import com.dorvilin.meter.entity.server.LOGServerReport;
import com.dorvilin.meter.entity.server.PLUServerReport;
import com.dorvilin.meter.entity.server.ZXDOrder;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.protocol.model.PrintContent;
import com.dorvilin.meter.protocol.model.PrintState;
import com.dorvilin.meter.protocol.model.TradeContent;
import com.dorvilin.meter.protocol.print.em.Dir;
import com.dorvilin.meter.protocol.print.em.Grid;
import com.dorvilin.meter.protocol.print.em.PrintParamSave;
import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.entity.PrintResponse;
import com.dorvilin.meter.protocol.print.entity.ServerNotify;
import com.dorvilin.meter.protocol.print.entity.cmd.Print0100Request;
import com.dorvilin.meter.protocol.print.entity.data.PrintDataRequest;
import com.dorvilin.meter.protocol.print.entity.data.PrintTradeRequest;
import com.dorvilin.meter.protocol.print.entity.file.bitmap.PrintBitMapRequest;
import com.dorvilin.meter.protocol.print.entity.file.font.PrintFontRequest;
import com.dorvilin.meter.protocol.print.entity.para.TempBitmapPara;
import com.dorvilin.meter.protocol.print.line.PrintLine;
import com.dorvilin.meter.protocol.print.line.PrintLineE;
import com.dorvilin.meter.protocol.print.line.PrintLineLMR;
import com.dorvilin.meter.protocol.print.line.PrintLineN;
import com.dorvilin.meter.protocol.print.link.IPrintBack;
import com.dorvilin.meter.protocol.print.link.Messenger;
import com.dorvilin.meter.protocol.print.produce.IPrintBasic;
import com.dorvilin.meter.protocol.print.produce.entity.PrintBackResponse;
import com.dorvilin.meter.protocol.print.produce.entity.PrintInfoResponse;
import com.dorvilin.meter.protocol.print.produce.impl.PrintProcessor;
import com.dorvilin.meter.protocol.print.produce.impl.PrintProcessor_A;
import com.dorvilin.meter.protocol.print.produce.impl.PrintProcessor_B;
import com.dorvilin.meter.protocol.print.produce.impl.PrintProduce;
import com.dorvilin.meter.utils.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * 打印通用工厂
 */
public class PrintGeneralFactory implements GlobalPara.GlobalParaRefresh {

    /**
     * Registered processors keyed by their communication serial; put_Print overwrites an existing
     * entry with the same serial, and every lookup method reads this map.
     */
    private Map<Integer,PrintProcessor> printProcessorMap;

    /**
     * Last reported status pair per serial, written by putPrintState from the printer-info
     * callback and read through getPrintState.
     */
    private Map<Integer,PrintState> printState = new HashMap<>();
    /**
     * Last PrintInfoResponse per serial; putPrintState also appends new state pairs to the cached
     * entry for that serial.
     */
    private Map<Integer,PrintInfoResponse> printInfo = new HashMap<>();

    public Map<Integer, PrintState> getPrintState() {
        return printState;
    }

    public Map<Integer, PrintInfoResponse> getPrintInfo() {
        return printInfo;
    }

    /**
     * Plain flag that is only stored and exposed here; nothing in this class reads it.
     */
    private boolean shakeUpgrade;

    public boolean isShakeUpgrade() {
        return shakeUpgrade;
    }

    public void setShakeUpgrade(boolean shakeUpgrade) {
        this.shakeUpgrade = shakeUpgrade;
    }

    /**
     * Blank state strings are replaced with "00000000" before storing, so readers never see null
     * or empty states. If an info response is already cached for the serial, the same pair is also
     * added to it through addState.
     */
    public PrintGeneralFactory putPrintState(Integer serial, String state1, String state2) {
        state1 = StringUtils.isBlank(state1) ? "00000000" : state1;
        state2 = StringUtils.isBlank(state2) ? "00000000" : state2;
        this.printState.put(serial, new PrintState(state1,state2));
        PrintInfoResponse printInfoResponse = printInfo.get(serial);
        if (Objects.nonNull(printInfoResponse)) {
            printInfoResponse.addState(state1,state2);
        }
        return this;
    }

    /**
     * Replaces any cached info for the serial; obtainPrintInfo's callback calls this after
     * putPrintState, so the first state pair is stored before an info entry exists to append it
     * to.
     */
    public PrintGeneralFactory putPrintInfo(Integer serial, PrintInfoResponse response) {
        this.printInfo.put(serial, response);
        return this;
    }

    /**
     * Integer keys into dict; dict(String) maps each built-in Chinese label to one of these keys
     * so a caller-supplied translation can replace it.
     */
    public final static Integer Date = 1;
    public final static Integer Money_Amount = 2;
    public final static Integer Finish = 3;

    public final static Integer CP_Report = 4;
    public final static Integer LG_Report = 5;
    public final static Integer PLU_Report = 6;

    public final static Integer Ali_Pay = 7;
    public final static Integer WX_Pay = 8;
    public final static Integer Union_Pay = 9;
    public final static Integer JH_Pay = 10;
    public final static Integer YZ_Pay = 11;

    public final static Integer Scale = 12;
    public final static Integer Refund = 13;
    public final static Integer UnConfirm = 14;

    public final static Integer Clear = 15;
    public final static Integer Hedge = 16;
    public final static Integer Auto = 17;

    public final static Integer Input = 18;
    public final static Integer Output = 19;
    public final static Integer Inventory = 20;
    public final static Integer Order = 21;

    public final static Integer Loss = 22;
    public final static Integer Abandonment = 23;

    public final static Integer Cash = 24;
    public final static Integer CardPay = 25;
    public final static Integer OtherPay1 = 26;
    public final static Integer OtherPay2 = 27;
    public final static Integer OtherPay3 = 28;
    public final static Integer JKYPay = 29;
    public final static Integer JKYGivePay = 30;
    public final static Integer JKYRecharge = 31;
    public final static Integer JKYGiveRecharge = 32;
    public final static Integer Special2 = 33;
    public final static Integer Special3 = 34;
    public final static Integer Special4 = 35;
    public final static Integer Special5 = 36;
    public final static Integer Special6 = 37;
    public final static Integer Special7 = 38;
    public final static Integer Summary = 39;
    public final static Integer Error = 40;

    /**
     * Runs once, when getInstance first loads the holder class. Registering with GlobalPara here
     * is what makes refreshAction receive changes to the ids listed in refreshIds.
     */
    private PrintGeneralFactory() {
        this.printProcessorMap = new HashMap<>();
        this.dict = new HashMap<>();
        GlobalPara.getInstance().addRefresh(this);
    }

    /**
     * Holder class: INSTANCE is created lazily on first access, and the JVM's class initialisation
     * guarantees it is built only once.
     */
    private static class SinglePrintGeneralFactory {
        private static PrintGeneralFactory INSTANCE = new PrintGeneralFactory();
    }

    public static PrintGeneralFactory getInstance() {
        return SinglePrintGeneralFactory.INSTANCE;
    }

    /**
     * Translation table from the integer constants above to display text; it starts empty, so
     * dict(String) returns labels unchanged until entries are added.
     */
    private Map<Integer,String> dict;

    /**
     * 部分中文翻译
     * @param no
     * @param val
     * @return
     */
    public PrintGeneralFactory putDict(Integer no, String val) {
        // Overwrites any existing text for the same key; a null value is stored as given.
        dict.put(no, val);
        return this;
    }

    /**
     * string放入 dict
     * @param dict
     * @return
     */
    public PrintGeneralFactory putDict(Map<Integer,String> dict) {
        // A null or empty map leaves the table untouched; otherwise entries with the same key are
        // overwritten.
        if (null != dict && !dict.isEmpty()) {
            this.dict.putAll(dict);
        }
        return this;
    }

    /**
     * 清空dict
     * @return
     */
    public PrintGeneralFactory clearDict() {
        dict.clear();
        return this;
    }

    /**
     * 获取全部
     * @return
     */
    public Map<Integer,String> dict() {
        // Returns the live map rather than a copy, so changes made by the caller affect later
        // lookups.
        return dict;
    }

    /**
     * 获取对应编号值
     * @param no
     * @param def
     * @return
     */
    public String dict(Integer no, String def) {
        return this.dict.getOrDefault(no, def);
    }

    /**
     * 获取对应编号值
     * @param no
     * @return
     */
    public String dict(Integer no) {
        return dict.get(no);
    }

    /**
     * 获取对应中文翻译
     * @param def
     * @return
     */
    public String dict(String def) {
        // Blank input is returned as it is. A recognised label is replaced by its dict entry when
        // one exists. Unknown labels, and known labels without an entry, come back unchanged.
        // Example: with putDict(8, "WeChat"), dict("微信") returns "WeChat", while dict("现金") stays
        // "现金" unless key 24 is set.
        if (StringUtils.isNotBlank(def)) {
            switch (def) {
                case "日期": def = this.dict.getOrDefault(Date, def); break;
                case "累计额/笔数": def = this.dict.getOrDefault(Money_Amount, def); break;
                case "完": def = this.dict.getOrDefault(Finish, def); break;
                case "云支付报表": def = this.dict.getOrDefault(CP_Report, def); break;
                case "销售报表": def = this.dict.getOrDefault(LG_Report, def); break;
                case "PLU报表": def = this.dict.getOrDefault(PLU_Report, def); break;
                case "支付宝": def = this.dict.getOrDefault(Ali_Pay, def); break;
                case "微信": def = this.dict.getOrDefault(WX_Pay, def); break;
                case "云闪付": def = this.dict.getOrDefault(Union_Pay, def); break;
                case "建行": def = this.dict.getOrDefault(JH_Pay, def); break;
                case "邮政": def = this.dict.getOrDefault(YZ_Pay, def); break;
                case "销售": def = this.dict.getOrDefault(Scale, def); break;
                case "退款": def = this.dict.getOrDefault(Refund, def); break;
                case "未确认": def = this.dict.getOrDefault(UnConfirm, def); break;
                case "清除": def = this.dict.getOrDefault(Clear, def); break;
                case "挂单笔数": def = this.dict.getOrDefault(Hedge, def); break;
                case "自动模式": def = this.dict.getOrDefault(Auto, def); break;
                case "入库": def = this.dict.getOrDefault(Input, def); break;
                case "出库": def = this.dict.getOrDefault(Output, def); break;
                case "盘库": def = this.dict.getOrDefault(Inventory, def); break;
                case "订单": def = this.dict.getOrDefault(Order, def); break;
                case "损耗": def = this.dict.getOrDefault(Loss, def); break;
                case "折舍": def = this.dict.getOrDefault(Abandonment, def); break;
                case "现金": def = this.dict.getOrDefault(Cash, def); break;
                case "卡付": def = this.dict.getOrDefault(CardPay, def); break;
                case "其他支付1": def = this.dict.getOrDefault(OtherPay1, def); break;
                case "其他支付2": def = this.dict.getOrDefault(OtherPay2, def); break;
                case "其他支付3": def = this.dict.getOrDefault(OtherPay3, def); break;
                case "吉卡云支付": def = this.dict.getOrDefault(JKYPay, def); break;
                case "吉卡云赠送支付": def = this.dict.getOrDefault(JKYGivePay, def); break;
                case "吉卡云充值": def = this.dict.getOrDefault(JKYRecharge, def); break;
                case "吉卡云赠送充值": def = this.dict.getOrDefault(JKYGiveRecharge, def); break;
                case "特殊支付2": def = this.dict.getOrDefault(Special2, def); break;
                case "特殊支付3": def = this.dict.getOrDefault(Special3, def); break;
                case "特殊支付4": def = this.dict.getOrDefault(Special4, def); break;
                case "特殊支付5": def = this.dict.getOrDefault(Special5, def); break;
                case "特殊支付6": def = this.dict.getOrDefault(Special6, def); break;
                case "特殊支付7": def = this.dict.getOrDefault(Special7, def); break;
                case "汇总": def = this.dict.getOrDefault(Summary, def); break;
                case "错误笔数": def = this.dict.getOrDefault(Error, def); break;
            }
        }
        return def;
    }

    /**
     * 打印机初始化 A | B
     * @param messengerA
     * @param messengerB
     * @return
     * @throws MeterException
     */
    public PrintGeneralFactory Init_Print_Factory(Messenger messengerA, Messenger messengerB) throws MeterException {
        // At least one messenger is required; otherwise a not-initialised MeterException is
        // raised.
        if (messengerA == null && messengerB == null) throw new MeterException(MeterStateEnum.打印模块未初始化);

        // The A and B processors built here are only asked for printer info; they are not put into
        // printProcessorMap, so lookups by serial do not find them through this path.
        if (messengerA != null) {
            PrintProcessor_A processor_a = new PrintProcessor_A().setMessenger(messengerA);
            obtainPrintInfo(processor_a);
        }
        if (messengerB != null) {
            PrintProcessor_B printProcessor_b = new PrintProcessor_B().setMessenger(messengerB);
            obtainPrintInfo(printProcessor_b);
        }
        return this;
    }

    /**
     * 打印机默认初始化
     * @param messenger
     * @return
     */
    public PrintGeneralFactory build_Default(Messenger messenger) {
        // The default processor is only queried for info and is not registered in
        // printProcessorMap.
        PrintProduce printProduce = new PrintProduce().setMessenger(messenger);
        obtainPrintInfo(printProduce);
        return this;
    }

    /**
     * 打印机 A 初始化
     * @param messenger
     * @return
     */
    public PrintGeneralFactory build_A(Messenger messenger) {
        // Node A is serial 0, which is the key getNode_A and getDefault read.
        return build(0, messenger);
    }

    /**
     * 打印机 B 初始化
     * @param messenger
     * @return
     */
    public PrintGeneralFactory build_B(Messenger messenger) {
        // Node B is serial 1, which is the key getNode_B reads.
        return build(1, messenger);
    }

    /**
     * 打印机初始化
     * @param serial
     * @param messenger
     * @return
     */
    public PrintGeneralFactory build(Integer serial, Messenger messenger) {
        // A messenger whose identify() matches an already registered processor is ignored, so
        // calling build twice with the same messenger registers only one processor. The match is
        // on the identifier, not the serial, so the same messenger under another serial is skipped
        // as well.
        IPrintBasic print = checkMessage(messenger);
        if (Objects.isNull(print)) {
            // The new processor is registered before the info request, so its serial entry exists
            // by the time the info callback stores state under the same serial.
            PrintProcessor printProcessor = new PrintProcessor().setMessenger(serial, messenger);
            Put_Print(printProcessor);
            obtainPrintInfo(printProcessor);
        }
        return this;
    }

    /**
     * 释放占用端口
     * @return
     * @throws MeterException
     */
    public PrintGeneralFactory close() throws MeterException {
        // Processors are closed in map order. A MeterException from one close propagates at once,
        // so any later processors are not closed.
        if (null != printProcessorMap && !printProcessorMap.isEmpty()) {
            for (PrintProcessor value : printProcessorMap.values()) {
                if (value != null) {
                    value.close();
                }
            }
        }
        return this;
    }

    /**
     * 获取打印机状态信息
     * 没有状态信息 则重新获取打印机状态信息
     * @return
     */
    public PrintGeneralFactory obtainPrintInfo(PrintProcessor processor) {
        // The callback stores state and info under the processor's own serial. Any response that
        // is not a PrintInfoResponse is logged and the request is sent again, with no retry limit.
        // An exception thrown while sending is only logged, and no retry happens in that case.
        try {
            processor.getPrintInfo(new IPrintBack() {
                @Override
                public void responseBack(PrintBackResponse response) {
                    if (response instanceof PrintInfoResponse) {
                        PrintInfoResponse printInfoResponse = (PrintInfoResponse) response;
                        // Uses getInstance() rather than this; both are the same singleton, so the
                        // maps updated here are the ones the getters return.
                        PrintGeneralFactory.getInstance().putPrintState(processor.communication().getSerial(), printInfoResponse.getState1(), printInfoResponse.getState2());
                        PrintGeneralFactory.getInstance().putPrintInfo(processor.communication().getSerial(), printInfoResponse);
                    } else {
                        try {
                            System.err.printf("获取打印机类型异常,重新获取打印机信息 数据内容%s%n", GJSONUtils.objectToJSON(response));
                        } catch (Exception e) {
                            System.err.printf("获取打印机类型异常: %s%n", e.getMessage());
                        }
                        obtainPrintInfo(processor);
                    }
                }
            });
        } catch (Exception e) {
            System.err.printf("获取打印机信息失败：%s%n", e.getMessage());
        }
        return this;
    }

    /**
     * 检查 Message
     * @param messenger
     * @return
     */
    private IPrintBasic checkMessage(Messenger messenger) {
        // Processors with no messenger or a blank identifier are skipped. The first processor
        // whose identifier equals the given messenger's wins, and null means no match.
        if (null != printProcessorMap && !printProcessorMap.isEmpty()) {
            for (IPrintBasic print : printProcessorMap.values()) {
                if (print != null) {
                    if (null != print.communication().messenger() && StringUtils.isNotBlank(print.communication().messenger().identify())) {
                        if (print.communication().messenger().identify().equals(messenger.identify())) {
                            return print;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 添加打印声明
     * @param print
     * @return
     */
    public PrintGeneralFactory Put_Print(PrintProcessor print) {
        // Lazily recreates the map in case it is null; a processor with the same serial replaces
        // the earlier one.
        if (null == printProcessorMap) printProcessorMap = new HashMap<>();
        printProcessorMap.put(print.communication().getSerial(), print);
        return this;
    }

    public List<PrintBackResponse> execute(PrintRequest request, int... ports) {
        // Uses 40 polling rounds; at 150 ms per round that is about 6 seconds before giving up on
        // ports that have not answered.
        return execute(40, request, ports);
    }

    /**
     * timeout counts polling rounds, not milliseconds, and 0 is treated as 40. No ports means port
     * 0. Duplicate ports are passed through ArrayUtils.ifRepeat, which produces the Integer array
     * iterated below. The result holds one response per answering serial, in HashMap order. Ports
     * that time out or failed to send are simply absent from it.
     */
    public List<PrintBackResponse> execute(int timeout, PrintRequest request, int... ports) {
        timeout = timeout == 0 ? 40 : timeout;
        Map<Integer,PrintBackResponse> responses = new HashMap<>();
        ports = null == ports || ports.length <= 0 ? new int[]{0} : ports;
        Integer[] i_ports = ArrayUtils.ifRepeat(ports);
        // ports whose request is queued: each port is asked once and then awaited
        List<Integer> sent = new ArrayList<>();
        for (int count = 0; count < timeout; count++) {
            for (Integer port : i_ports) {
                PrintBackResponse printBackResponse = responses.get(port);
                if (printBackResponse == null && !sent.contains(port)) {
                    try {
                        // Each port gets its own copy of the request, made by a JSON round trip of
                        // the request's class, so each copy can carry its own callback without the
                        // ports sharing state.
                        PrintRequest rq = GJSONUtils.objectToObject(request, request.getClass());
                        rq.setPrintBack(new IPrintBack() {
                            @Override
                            public void responseBack(PrintBackResponse response) {
                                // Responses are keyed by the serial reported in the response, not
                                // by the loop's port, so the map size is compared with the number
                                // of sent ports.
                                responses.put(response.getSerial(), response);
                            }
                        });
                        // getCommunication(port, false) throws for an unregistered port. That port
                        // is logged, never added to sent, and tried again in later rounds until
                        // the loop ends.
                        getCommunication(port, false).send(rq);
                        sent.add(port);
                    } catch (MeterException e) {
                        System.err.printf("Serial[%s]_Err: %s%n", port, e.getMessage());
                    }
                }
            }
            try {Thread.sleep(150);} catch (InterruptedException e1) {}
            // done once every port that took the request has answered
            if (responses.size() >= sent.size()) break;
        }
        return new ArrayList<>(responses.values());
    }

    @Override
    public int[] refreshIds() {
        // GlobalPara ids that trigger refreshAction; each one is handled by a case in
        // print_set(int).
        return new int[]{22,23,30,244,245,246};
    }

    @Override
    public void refreshAction(int no, int value) {
        // The new value is ignored; print_set re-reads the current values from GlobalPara itself.
        print_set(no);
    }

    /**
     * 添加设置
     * @param no
     */
    public void print_set(int no) {
        // Builds the setting requests for node A (port 0) and node B (port 1) from the changed id,
        // then sends them. An id with no case leaves both lists empty, so nothing is sent.
        List<Print0100Request> listA = new ArrayList<>();
        List<Print0100Request> listB = new ArrayList<>();
        switch (no) {
            case 22: listA.add(new Print0100Request(0, PrintParamSave.FOREVER, GlobalPara.getInstance().getTMS(22))); break;
            case 23: listB.add(new Print0100Request(0, PrintParamSave.FOREVER, GlobalPara.getInstance().getTMS(23))); break;
            // Id 30 is read with a default of 270 when it is unset and goes only to node B, as
            // parameter 30.
            case 30: listB.add(new Print0100Request(30, PrintParamSave.FOREVER, GlobalPara.getInstance().getTMS(30, 270))); break;
            case 244:
            case 245:
            case 246: {
                // Builds a bitmask sent to both nodes as parameter 1: bit 1 when id 244 is odd,
                // bit 2 when id 245 is odd, bit 4 when id 246 is positive. Example: 244=3, 245=2,
                // 246=1 gives 1|4 = 5. Because all three ids are re-read, a change to any one of
                // them resends the whole mask.
                int ignore = 0;
                if ((GlobalPara.getInstance().getTMS(244) & 1) != 0) {
                    ignore |= 1;
                }
                if ((GlobalPara.getInstance().getTMS(245) & 1) != 0) {
                    ignore |= 2;
                }
                if (GlobalPara.getInstance().getTMS(246) > 0) {
                    ignore |= 4;
                }
                listA.add(new Print0100Request(1, PrintParamSave.FOREVER, ignore));
                listB.add(new Print0100Request(1, PrintParamSave.FOREVER, ignore));
            } break;
        }
        print_set(listA, listB);
    }

    /**
     * 打印机设置
     * @param listA
     * @param listB
     */
    private void print_set(List<Print0100Request> listA, List<Print0100Request> listB) {
        // Requests are sent one after another through execute, each blocking until its port
        // answers or 40 rounds pass. A runs fully before B, and the elapsed milliseconds for each
        // list are printed.
        if (!listA.isEmpty()) {
            long start1 = System.currentTimeMillis();
            for (Print0100Request request : listA) {
                execute(request, 0);
            }
            long end1 = System.currentTimeMillis();
            System.out.printf("A %s Time: %s%n",listA.size(),(end1-start1));
        }
        if (!listB.isEmpty()) {
            long start1 = System.currentTimeMillis();
            for (Print0100Request request : listB) {
                execute(request, 1);
            }
            long end1 = System.currentTimeMillis();
            System.out.printf("B %s Time: %s%n",listB.size(),(end1-start1));
        }
    }

    @Deprecated
    public void print_before(){
        // Groups checked by index: 0 is the mask ids, 1 is node A's setting, 2 is node B's. A
        // group is sent only when checkTMS_Update reports a change for its ids; id 30 is not
        // covered here.
        int[][] ids = {
                {244, 245, 246},
                {22},
                {23}
        };

        List<Print0100Request> listA = new ArrayList<>();
        List<Print0100Request> listB = new ArrayList<>();

        for (int i = 0;i < ids.length;i++){
            switch (i) {
                case 0: {
                    if (GlobalPara.getInstance().checkTMS_Update(ids[0])) {
                        int ignore = 0;
                        if ((GlobalPara.getInstance().getTMS(244) & 1) != 0) {
                            ignore |= 1;
                        }
                        if ((GlobalPara.getInstance().getTMS(245) & 1) != 0) {
                            ignore |= 2;
                        }
                        if (GlobalPara.getInstance().getTMS(246) > 0) {
                            ignore |= 4;
                        }
                        listA.add(new Print0100Request(1, PrintParamSave.FOREVER, ignore));
                        listB.add(new Print0100Request(1, PrintParamSave.FOREVER, ignore));
                    }
                } break;
                case 1: {
                    if (GlobalPara.getInstance().checkTMS_Update(ids[1])) {
                        listA.add(new Print0100Request(0, PrintParamSave.FOREVER, GlobalPara.getInstance().getTMS(22)));
                    }
                } break;
                case 2: {
                    if (GlobalPara.getInstance().checkTMS_Update(ids[2])) {
                        listB.add(new Print0100Request(0, PrintParamSave.FOREVER, GlobalPara.getInstance().getTMS(23)));
                    }
                } break;
            }
        }
        print_set(listA, listB);
    }

    public void bitMapUpgrade(boolean print, DBitMap bitMap, IPrintBack printBack) throws MeterException {
        // An empty port array falls back to port 0 in the list overload below.
        bitMapUpgrade(print, bitMap, printBack, new Integer[]{});
    }

    public void bitMapUpgrade(boolean print, DBitMap bitMap, IPrintBack printBack, Integer... ports) throws MeterException {
        bitMapUpgrade(print, Arrays.asList(bitMap), printBack, ports);
    }

    public void bitMapUpgrade(boolean print, List<DBitMap> bitMaps, IPrintBack printBack) throws MeterException {
        bitMapUpgrade(print, bitMaps, printBack, new Integer[]{});
    }

    public void bitMapUpgrade(boolean print, List<DBitMap> bitMaps, IPrintBack printBack, Integer... ports) throws MeterException {
        // A null or empty port list becomes port 0. The chain that follows is asynchronous: this
        // method returns once the first upload is sent, and printBack receives the final response
        // later.
        ports = null != ports && ports.length > 0 ? ports : new Integer[]{0};
        // 逐个位图升级
        bitMapUpgrade(print, 0, bitMaps, printBack, Arrays.asList(ports));
    }

    private void bitMapUpgrade(boolean print, int i_bitmap, List<DBitMap> bitMaps, IPrintBack printBack, List<Integer> ports) {
        // An empty bitmap list makes get(0) throw IndexOutOfBoundsException. After the increment,
        // i_bitmap holds the index of the next bitmap, which is what the completion checks compare
        // with bitMaps.size().
        DBitMap bitMap = bitMaps.get(i_bitmap);
        String hexData = FileUtils.fileContentsToHex(bitMap.getBmp());
        bitMapUpgrade(print, bitMap, hexData, ++i_bitmap, bitMaps, printBack, 0, ports);
    }

    /**
     * Uploads one bitmap to ports[i_port]; each response callback starts the next step. Example
     * with two bitmaps and ports [0,1]: b0 to p0, b0 to p1, b1 to p0, b1 to p1, then printBack. A
     * MeterException here is only printed, so the chain stops and printBack is never called.
     */
    private void bitMapUpgrade(boolean print, DBitMap bitMap, String hexData, int i_bitmap, List<DBitMap> bitMaps, IPrintBack printBack, int i_port, List<Integer> ports) {
        try {
            Integer port = ports.get(i_port);
            PrintProcessor communication = getCommunication(port, false);

            PrintBitMapRequest request = new PrintBitMapRequest(null, hexData);
            // 位图升级
            int finalI_port = ++i_port;
            request.setPrintBack(new IPrintBack() {
                @Override
                public void responseBack(PrintBackResponse response) {
                    System.out.printf("打印机[%s] 位图[%s] 升级响应： %s\n", communication.communication().getSerial(), bitMap.no(), response.toString());
                    // In print mode the bitmap is printed on the same printer before moving on,
                    // and bitMapPrint then takes over the next-step decision.
                    if (print) {
                        bitMapPrint(print, response, bitMap, communication, hexData, i_bitmap, bitMaps, printBack, finalI_port, ports);
                    } else {
                        // Done when both the port index and the bitmap index have run past their
                        // lists; only this final upload response reaches printBack.
                        if (finalI_port == ports.size() && i_bitmap == bitMaps.size()) {
                            printBack.responseBack(response);
                        } else if (finalI_port != ports.size()) {
                            // More ports remain, so the same bitmap and hex data go to the next
                            // port without converting the file again.
                            bitMapUpgrade(print, bitMap, hexData, i_bitmap, bitMaps, printBack,finalI_port, ports);
                        } else {
                            // All ports are done for this bitmap, so the next bitmap is loaded and
                            // its chain restarts at port 0.
                            bitMapUpgrade(print, i_bitmap, bitMaps, printBack, ports);
                        }
                    }
                }
            });
            // 打印机发送
            communication.bitMapUpgrade(request);
        } catch (MeterException e) {
            e.printStackTrace();
        }
    }

    private void bitMapPrint(boolean print, PrintBackResponse bitMapUpgradeResponse, DBitMap bitMap, PrintProcessor communication, String hexData, int i_bitmap, List<DBitMap> bitMaps, IPrintBack printBack, int finalI_port, List<Integer> ports) {
        if (print) {
            try {
                // Test print of the bitmap just stored, placed at the origin in a 384 by 200 area,
                // using the bitmap's number.
                PrintDataRequest request = new PrintDataRequest<>()
                        .addPara(new TempBitmapPara().set_Dir(Dir.ZERO).set_Grid(Grid.Defaul_Grid).setStartX(0).setStartY(0).setOffsetX(384).setOffsetY(200).set_InnerBitmapNumber(bitMap.no())).addPrintPointAndCutPoint();
                request.setPrintBack(new IPrintBack() {
                    @Override
                    public void responseBack(PrintBackResponse response) {
                        System.out.printf("打印机[%s] 位图[%s] 打印响应： %s\n", communication.communication().getSerial(), bitMap.no(), response.toString());
                        // Same next-step rules as the upload callback, except that a pause runs
                        // before each further upload. The final callback receives the upload
                        // response, not the print response.
                        if (finalI_port == ports.size() && i_bitmap == bitMaps.size()) {
                            printBack.responseBack(bitMapUpgradeResponse);
                        } else if (finalI_port != ports.size()) {
                            SystemtUtils.sleep(6);
                            bitMapUpgrade(print, bitMap, hexData, i_bitmap, bitMaps, printBack, finalI_port, ports);
                        } else {
                            SystemtUtils.sleep(6);
                            bitMapUpgrade(print, i_bitmap, bitMaps, printBack, ports);
                        }
                    }
                });
                communication.printSend(request);
            } catch (MeterException e) {
                e.printStackTrace();
            }
        }

    }

    public void fontUpgrade(DFont font, IPrintBack printBack) throws MeterException {
        fontUpgrade(font, printBack, new int[]{});
    }

    public void fontUpgrade(DFont font, IPrintBack printBack, int... ports) throws MeterException {
        // The font file is converted to hex once and the same data is sent to every port without
        // waiting between ports. Each port's request carries the same printBack, so it can be
        // called once per port.
        ports = null != ports && ports.length > 0 ? ports : new int[]{0};
        String hexData = FileUtils.fileContentsToHex(font.getFnt());

        for (int port : ports) {
            PrintFontRequest request = new PrintFontRequest(null, hexData);
            request.setPrintBack(printBack);
            getCommunication(port, false).fontUpgrade(request);
        }
    }

    public void print_answer (List<PrintContent> printContents, IPrintBack printBack) throws MeterException {
        print_answer(printContents, printBack, true);
    }

    public void print_direct(List<PrintContent> printContents, IPrintBack printBack) throws MeterException {
        print_direct(printContents, printBack, true);
    }

    /**
     * Each PrintContent is sent pcs times, as requests numbered now 1..pcs with total pcs.
     * Example: pcs 3 gives three requests with now 1, 2, 3 and total 3. Entries with pcs <= 0 are
     * skipped. Width 48 goes to node A and every other width to node B; first lets a missing node
     * fall back to any registered processor.
     */
    public void print_answer (List<PrintContent> printContents, IPrintBack printBack, boolean first) throws MeterException{
        if (null != printContents && !printContents.isEmpty()) {
            for (PrintContent printContent : printContents) {
                if (printContent.getPcs() > 0) {
                    for (int i = 0;i < printContent.getPcs(); i++) {
                        PrintTradeRequest request = new PrintTradeRequest();
                        request.setPrintBack(printBack);
                        request.setNow(i+1);
                        request.setTotal(printContent.getPcs());
                        request.setHex(printContent.getHex());
                        if (printContent.getWidth() == 48) {
                            getNode_A(first).send(request);
                        } else {
                            getNode_B(first).send(request);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same loop as print_answer, but each request goes through sendAll instead of send on the
     * chosen node.
     */
    public void print_direct(List<PrintContent> printContents, IPrintBack printBack, boolean first) throws MeterException {
        if (null != printContents && !printContents.isEmpty()) {
            for (PrintContent printContent : printContents) {
                if (printContent.getPcs() > 0) {
                    for (int i = 0;i < printContent.getPcs(); i++) {
                        PrintTradeRequest request = new PrintTradeRequest();
                        request.setPrintBack(printBack);
                        request.setNow(i+1);
                        request.setTotal(printContent.getPcs());
                        request.setHex(printContent.getHex());
                        if (printContent.getWidth() == 48) {
                            getNode_A(first).sendAll(request);
                        } else {
                            getNode_B(first).sendAll(request);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false for no lines or when no processor can be resolved. True only means the lines
     * were handed to the processor chosen by getCommunication(), and printBack carries the
     * printer's answer.
     */
    public boolean Print_Line(IPrintBack printBack, PrintLine... lines) {
        try {
            if (null != lines && lines.length > 0) {
                getCommunication().Print_Line(printBack, Arrays.asList(lines));
            } else {
                return false;
            }
        } catch (MeterException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void Open_Print(PrintLine... others) {
        // Builds the startup slip: cloud connection status, then store, salesperson as "P*
        // name[no]", market, ERP, each non-blank payment line and device info. Blank pieces are
        // skipped. Without server info only the "not connected" status line is printed. Caller
        // lines are appended last, with nulls dropped.
        DServerInfo serverInfo = GlobalPara.getInstance().getServerInfo();
        DSaleMan saleMan = GlobalPara.getInstance().getSaleMan();

        List<PrintLine> lines = new ArrayList<>();
        if (Objects.nonNull(serverInfo)) {
            lines.add(new PrintLineLMR().setRight(serverInfo.isCloud() ? "云服务已连接" : "云服务未连接"));
            String store_all_info = serverInfo.store_all_info();
            if (StringUtils.isNotBlank(store_all_info)) {
                lines.add(new PrintLineN(store_all_info));
            }
            if (null != saleMan) {
                lines.add(new PrintLineN(String.format("P* %s[%s]", saleMan.getName(), saleMan.no())));
            }
            String market_info = serverInfo.market_info();
            if (StringUtils.isNotBlank(market_info)) {
                lines.add(new PrintLineN(market_info));
            }
            String erp_info = serverInfo.erp_info();
            if (StringUtils.isNotBlank(erp_info)) {
                lines.add(new PrintLineN(erp_info));
            }
            List<String> payment = serverInfo.payment();
            if (null != payment && !payment.isEmpty()) {
                for (String s : payment) {
                    if (StringUtils.isNotBlank(s)) {
                        lines.add(new PrintLineN(s));
                    }
                }
            }
            String device_info = serverInfo.device_info();
            if (StringUtils.isNotBlank(device_info)) {
                lines.add(new PrintLineN(device_info));
            }
        } else {
            lines.add(new PrintLineLMR().setRight("云服务未连接"));
        }
        if (null != others) {
            for (PrintLine other : others) {
                if (null != other) {
                    lines.add(other);
                }
            }
        }
        try {
            getCommunication().Print_Line(new IPrintBack() {
                @Override
                public void responseBack(PrintResponse response) {
                    // Responses are only logged when run logging is on; a failure to resolve a
                    // processor is printed to stderr and not rethrown.
                    if (GlobalPara.getInstance().isRunLog()) {
                        System.out.println(response.toString());
                    }
                }
            }, lines);
        } catch (MeterException e) {
            System.err.printf("开机打印异常：%s%n", e.getMessage());
        }
    }

    /**
     * Returns whichever non-null processor the HashMap iteration yields first, or null when none
     * is registered; the getters use it as their fallback.
     */
    private PrintProcessor first() {
        if (null != printProcessorMap && !printProcessorMap.isEmpty()) {
            for (PrintProcessor value : printProcessorMap.values()) {
                if (null != value) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * 获取默认处理器
     * @return
     * @throws MeterException
     */
    public PrintProcessor getDefault(boolean first) throws MeterException {
        // Looks up serial 0 only; with first set, any registered processor is used when serial 0
        // is missing.
        PrintProcessor processor = printProcessorMap.get(0);
        if (null == processor && first) {
            processor = first();
        }
        if (null == processor) throw new MeterException(MeterStateEnum.通讯组件未初始化);
        return processor;
    }

    /**
     * 获取A处理器
     * @return
     * @throws MeterException
     */
    public PrintProcessor getNode_A(boolean first) throws MeterException {
        // Same lookup as getDefault, but throws the node-A-specific error when nothing is found.
        PrintProcessor processor = printProcessorMap.get(0);
        if (null == processor && first) {
            processor = first();
        }
        if (null == processor) {
            throw new MeterException(MeterStateEnum.通讯组件A未初始化);
        }
        return processor;
    }

    /**
     * 获取B处理器
     * @return
     * @throws MeterException
     */
    public PrintProcessor getNode_B(boolean first) throws MeterException {
        // Node B is serial 1; with first set, a missing B falls back to any processor, which may
        // be node A.
        PrintProcessor processor = printProcessorMap.get(1);
        if (null == processor && first) {
            processor = first();
        }
        if (null == processor) {
            throw new MeterException(MeterStateEnum.通讯组件B未初始化);
        }
        return processor;
    }

    /**
     * 获取对应端口处理器
     * @param serial
     * @return
     * @throws MeterException
     */
    public PrintProcessor getCommunication(int serial, boolean first) throws MeterException {
        // With first false, only an exact serial match is accepted; execute and the upgrade paths
        // rely on this so that a request for one port never goes to another.
        PrintProcessor processor = printProcessorMap.get(serial);
        if (null == processor && first) {
            processor = first();
        }
        if (null == processor) {
            throw new MeterException(MeterStateEnum.通讯组件未初始化);
        }
        return processor;
    }

    /**
     * 获取打印处理器
     * @return
     * @throws MeterException
     */
    public PrintProcessor getCommunication() throws MeterException {
        // TMS 27 chooses the node: 48 or 0 selects serial 0 and any other value selects serial 1,
        // with fallback enabled. Example: 32 gives serial 1, which is used if registered and
        // otherwise replaced by any registered processor.
        int tms = GlobalPara.getInstance().getTMS(27);
        int serial = tms != 48 && tms != 0 ? 1 : 0;
        return getCommunication(serial, true);
    }

    /**
     * 获取通道端口
     * @param tms
     * @return
     */
    public PrintProcessor getFunctionPrintProcess(int tms) throws MeterException {
        // The value stored under GlobalPara id tms, default 0, is used directly as the serial,
        // with fallback to any registered processor.
        int node = GlobalPara.getInstance().getTMS(tms, 0);
        return getCommunication(node, true);
    }

    /** 服务端通知指令 */
    public static final int CLOUD_REPORT = 1;
    public static final int CLOUD_DETAIL = 2;
    public static final int LOG_REPORT = 3;
    public static final int LOG_DETAIL = 4;
    public static final int PLU_REPORT = 5;
    public static final int MERCHANT_ORDER = 6;
    public static final int DISTRIBUTOR_ORDER = 7;

    /**
     * A null notify is ignored. Blank content and unknown commands both print an "Undefined
     * Command" line instead of failing. Known commands parse the content into the matching server
     * type before printing.
     */
    public void notify(ServerNotify notify, IPrintBack printBack) throws MeterException {
        if (null != notify) {
            if (StringUtils.isBlank(notify.getContent())) {
                undefined(notify, printBack);
                return;
            }
            switch (notify.getCommand()) {
                case CLOUD_REPORT: cloudReport(notify, printBack); break;
                case CLOUD_DETAIL: cloudDetail(notify, printBack); break;
                case LOG_REPORT: logReport(notify, printBack); break;
                case LOG_DETAIL: logDetail(notify, printBack); break;
                case PLU_REPORT: pluReport(notify, printBack); break;
                case MERCHANT_ORDER: merchantOrder(notify, printBack); break;
                case DISTRIBUTOR_ORDER: distributorOrder(notify, printBack); break;
                default: undefined(notify, printBack); break;
            }
        }
    }

    private void distributorOrder(ServerNotify notify, IPrintBack printBack) throws MeterException{
        // The JSON content is parsed into a ZXDOrder; the public overload prints its
        // distributor-side lines.
        ZXDOrder order = notify.contentToObj(ZXDOrder.class);
        distributorOrder(order, printBack);
    }
    public void distributorOrder(ZXDOrder order, IPrintBack printBack) throws MeterException{
        // The order builds its own distributor lines, which are printed on the processor chosen
        // from TMS 27.
        List<PrintLine> lines = order.toDistributorPrintLine();
        getCommunication().Print_Line(printBack, lines);
    }

    private void merchantOrder(ServerNotify notify, IPrintBack printBack) throws MeterException{
        ZXDOrder order = notify.contentToObj(ZXDOrder.class);
        merchantOrder(order, printBack);
    }
    public void merchantOrder(ZXDOrder order, IPrintBack printBack) throws MeterException{
        // Same path as the distributor order, but using the merchant-side lines built by the
        // order.
        List<PrintLine> lines = order.toMerchantPrintLine();
        getCommunication().Print_Line(printBack, lines);
    }

    private void pluReport(ServerNotify notify, IPrintBack printBack) throws MeterException {
        PLUServerReport serverReport = notify.contentToObj(PLUServerReport.class);
        pluReport(serverReport, printBack);
    }

    public void pluReport(PLUServerReport serverReport, IPrintBack printBack) throws MeterException {
        // The converted report receives store, device, date and the money and weight point values
        // from the server report before printing.
        PLUReport report = serverReport.toReport();
        report.setStoreName(serverReport.getStoreName());
        report.setDeviceName(serverReport.getDeviceName());
        report.setDate(serverReport.getDate());
        report.setMoney(serverReport.moneyPoint());
        report.setWeight(serverReport.weightPoint());
        getCommunication().printReport(printBack, report);
    }

    private void logDetail(ServerNotify notify, IPrintBack printBack) throws MeterException {
        DLOGContent content = notify.contentToObj(DLOGContent.class);
        logDetail(content, printBack);
    }

    public void logDetail(DLOGContent content, IPrintBack printBack) throws MeterException {
        // Builds the trade content from the log and calculates its print contents, then prints
        // through print_answer with fallback enabled, so the paper width of each content picks
        // node A or B.
        TradeContent tradeContent = new TradeContent().Total_Log(content).printCalculate();
        print_answer(tradeContent.getPrintContents(), printBack);
    }

    private void logReport(ServerNotify notify, IPrintBack printBack) throws MeterException {
        LOGServerReport serverReport = notify.contentToObj(LOGServerReport.class);
        logReport(serverReport, printBack);
    }

    public void logReport(LOGServerReport serverReport, IPrintBack printBack) throws MeterException {
        // Same header copying as pluReport, applied to the sales log report.
        LOGReport report = serverReport.toReport();
        report.setStoreName(serverReport.getStoreName());
        report.setDeviceName(serverReport.getDeviceName());
        report.setDate(serverReport.getDate());
        report.setMoney(serverReport.moneyPoint());
        report.setWeight(serverReport.weightPoint());
        getCommunication().printReport(printBack, report);
    }

    private void cloudDetail(ServerNotify notify, IPrintBack printBack) throws MeterException {
        // No handler for this command yet, so the notification is printed as undefined.
        undefined(notify, printBack);
    }

    private void cloudReport(ServerNotify notify, IPrintBack printBack) throws MeterException {
        CPServerReport serverReport = notify.contentToObj(CPServerReport.class);
        cloudReport(serverReport, printBack);
    }

    public void cloudReport(CPServerReport serverReport, IPrintBack printBack) throws MeterException {
        // Same header copying as pluReport, applied to the cloud payment report.
        CPReport report = serverReport.toReport();
        report.setStoreName(serverReport.getStoreName());
        report.setDeviceName(serverReport.getDeviceName());
        report.setDate(serverReport.getDate());
        report.setMoney(serverReport.moneyPoint());
        report.setWeight(serverReport.weightPoint());
        getCommunication().printReport(printBack, report);
    }

    public void undefined(ServerNotify notify, IPrintBack printBack) throws MeterException {
        // Prints the raw command number and content followed by a PrintLineE line, using the
        // processor chosen from TMS 27.
        PrintLine line = new PrintLineN().setContent(String.format("Undefined Command:[%s] Content:[%s]", notify.getCommand(), notify.getContent()));
        getCommunication().printSend(printBack, line, new PrintLineE());
    }
}
