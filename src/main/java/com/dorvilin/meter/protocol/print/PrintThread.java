/*
 * Runs a background loop that sends printer commands one exchange at a time, with a pending
 * upgrade command taking priority over the ordinary queue. add() routes each command into the
 * upgrade slot or the list; run() calls printExecute() whenever send is false, and otherwise polls
 * every sleep ms, counting waits until count exceeds max and then reporting a timeout. The send
 * flag blocks new commands while an exchange is in flight. once() clears it together with now and
 * upgradeInfo so the next command can be taken. Because execute starts false, reset() has to run
 * before start() or run() exits at once.
 */
package com.dorvilin.meter.protocol.print;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.entity.PrintCmdInfo;
import com.dorvilin.meter.protocol.print.entity.ScheduleState;
import com.dorvilin.meter.protocol.print.entity.file.upgrade.PrintUpgradeResponse;
import com.dorvilin.meter.protocol.print.link.IPrintBack;
import com.dorvilin.meter.protocol.print.link.IPrintUpgradeBack;
import com.dorvilin.meter.protocol.print.produce.entity.PrintBackResponse;
import com.dorvilin.meter.protocol.print.produce.entity.PrintFileUpgradeResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrintThread extends Thread {

    /**
     * Commands are taken from index 0, so they go out in add() order; cease() sets this to null
     * and printExecute() tolerates that.
     */
    private List<PrintCmdInfo> printCmdInfo;    //排队
    /**
     * Holds a single upgrade command; a later upgrade add() replaces an earlier one that has not
     * been cleared yet.
     */
    private PrintCmdInfo upgradeInfo;           //升级通道

    /**
     * Stays set after sending until once() or timeout() clears it, so run() can still see which
     * request to time out.
     */
    private PrintCmdInfo now;                   //正在执行
    /**
     * Defaults to false.
     */
    private boolean execute = false;            //是否执行
    private boolean send = false;               //信号
    private int count = 0;                      //等待计数
    /**
     * With the defaults a timeout fires when count passes 500, that is after 501 waits of 10 ms,
     * about 5 s.
     */
    private int sleep = 10;                     //间隔事件 10 毫秒
    private int max = 500;                      //5000 超时
    /**
     * Passed to setSubContentLength for requests that assemble their own packets.
     */
    private int max_length = 510;               //文件最大传输长度

    public PrintThread() {
        super("PrintThread");
        this.printCmdInfo = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * Clears the queue and in-flight state and arms execute; it returns this, so it can be chained
     * before start().
     */
    public synchronized PrintThread reset() {
        this.printCmdInfo.clear();
        this.now = null;
        this.upgradeInfo = null;
        this.execute = true;
        this.send = false;
        this.count = 0;
        return this;
    }

    /**
     * Stops run() after its current pass and drops the queue list itself, not just its contents.
     */
    public synchronized PrintThread cease() {
        this.execute = false;
        this.send = false;
        this.now = null;
        this.upgradeInfo = null;
        if (printCmdInfo != null) {
            printCmdInfo.clear();
            printCmdInfo = null;
        }
        return this;
    }

    /**
     * Ends the current exchange without touching the queue or execute; resetting count gives the
     * next command a full timeout window, and clearing upgradeInfo stops the same upgrade from
     * being picked again.
     */
    public synchronized PrintThread once() {
        this.send = false;
        this.count = 0;
        this.now = null;
        this.upgradeInfo = null;
        return this;
    }

    /**
     * Changes both timing values at once; for example, cycle(20, 250) keeps the timeout near 5 s
     * with a slower poll.
     */
    public synchronized PrintThread cycle(int sleep, int max) {
        this.sleep = sleep;
        this.max = max;
        return this;
    }

    /**
     * Not synchronized, so the value may lag a concurrent change.
     */
    public boolean isSend() {
        return send;
    }

    /**
     * Upgrade requests bypass the queue and fill the priority slot.
     */
    public synchronized void add(PrintCmdInfo printCmdInfo) {
        if (printCmdInfo.getRequest().isUpgrade()) {
            this.upgradeInfo = printCmdInfo;
        } else {
            this.printCmdInfo.add(printCmdInfo);
        }
    }

    public void run() {
        while (execute && !this.isInterrupted()) {
            if (!send) {
                printExecute();
            } else {
                try {
                    sleep(sleep);
                } catch (InterruptedException e) {
                }
                count++;
                // Upgrade commands are never timed out here, and count simply keeps growing until
                // once() resets it.
                if (count > max) {
                    if (now != null && !now.getRequest().isUpgrade()) {
                        timeout();
                    }
                }
            }
        }
    }

    /**
     * Reports the timeout through the callback as a BIZ_ERROR with the communication-timeout code,
     * or through request.timeOut() when there is no callback, and then frees the thread for the
     * next command.
     */
    private synchronized void timeout() { // 等待超时
        // A reply may have ended the exchange (once()) since run() looked at now.
        if (now == null) return;
        IPrintBack printBack = now.getRequest().getPrintBack();
        if (printBack != null) {
            PrintBackResponse response = new PrintBackResponse();
            response.setSerial(now.getRequest().getCommunication().getSerial());
            response.setLevel(PrintStateCode.BIZ_ERROR);
            response.setCode(MeterStateEnum.通讯超时.getCode());
            response.setMsg(MeterStateEnum.通讯超时.getMsg());
            response.setLinkResult(false);
            printBack.responseBack(response);
        } else {
            now.getRequest().timeOut();
        }
        once();
    }

    private synchronized void printExecute() { // 执行 not_send
        // upgradeInfo is not cleared here, so the upgrade stays selected until once() or reset()
        // clears it.
        if (upgradeInfo != null) { // 如果有升级
            now = upgradeInfo; // 升级优先
        } else if (printCmdInfo != null && !printCmdInfo.isEmpty()) { // 如果命令集合中不为空
            try {
                // A concurrent clear between isEmpty() and remove(0) makes this throw; the
                // exception is ignored and now keeps its old value.
                now = printCmdInfo.remove(0); // 获取第一条命令
            } catch (Exception e) { // java.lang.IndexOutOfBoundsException
            }
        }
        try {
            // If nothing is selected, send stays false and run() comes back after the 3 ms pause
            // below.
            if (now != null && now.getRequest() != null) {
                send = true;
                if (now.getRequest().isAll()) { // 升级协议
                    // This loop leaves only when isEnd() is true or shakeGrate() reports
                    // completion, so an upgrade is sent in full inside this one call.
                    do {
                        if (now.getRequest().isEnd()) { // 打印机结束
                            break;
                        }
                        if (now.getRequest().isAssemble()) { // 工控机组包
                            now.getRequest().setSubContentLength(max_length); // 设置包大小
                            now.getRequest().getCommunication().sendCmd(now.getRequest().cmd(), now.getRequest());
                        } else { // 一问一答
                            boolean end = PrintThread.shakeGrate(now);
                            if (end) break;
                        }
                    } while (true);
                } else {
                    // Single commands send the payload held by PrintCmdInfo, not request.cmd().
                    now.getRequest().getCommunication().sendCmd(now.getCmd(), now.getRequest());
                }
            }
        } catch (MeterException e) {
            e.printStackTrace();
            // Sends failure code "101" with the exception text to the callback, then once() frees
            // the thread so later queued commands are not blocked.
            if (now != null && now.getRequest() != null && now.getRequest().getPrintBack() != null) {
                now.getRequest().getPrintBack().responseBack(PrintBackResponse.fail(now.getRequest().getCommunication().getSerial(), "101", "系统异常:" + e.getMessage()));
            }
            once();
        }
        try {
            // The short pause keeps an idle loop from spinning.
            sleep(3);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Sends one two-unit packet, waits 5 ms, and then uses the callback to report progress when
     * ratio() is true and to report completion when sendEnd() is true. Completion produces an
     * optional upgradeResult() and two success responses, and returns true. Without a callback it
     * always returns false, so the caller's loop can stop only through isEnd().
     */
    public static boolean shakeGrate(PrintCmdInfo cmdInfo) throws MeterException { //一问一答
        cmdInfo.getRequest().setSubContentLength(2);
        cmdInfo.getRequest().getCommunication().sendCmd(cmdInfo.getRequest().cmd(), cmdInfo.getRequest());
        try {
            Thread.sleep(5);
        } catch (Exception e) {
        }
        IPrintBack printBack = cmdInfo.getRequest().getPrintBack();
        if (printBack != null) {
            if (cmdInfo.getRequest().ratio()) { // 升级
                ScheduleState schedule = new ScheduleState(cmdInfo.getRequest().getCommunication().getSerial(), cmdInfo.getRequest().getEnd(), cmdInfo.getRequest().getContent().length());
                printBack.schedule(schedule);
            }
            if (cmdInfo.getRequest().sendEnd()) {
                if (printBack instanceof IPrintUpgradeBack) {
                    ((IPrintUpgradeBack) printBack).upgradeResult();
                }
                PrintUpgradeResponse printUpgradeResponse = new PrintUpgradeResponse();
                printUpgradeResponse.setSerial(cmdInfo.getRequest().getCommunication().getSerial());
                printUpgradeResponse.setState("000");
                printBack.responseBack(printUpgradeResponse);
                PrintFileUpgradeResponse printFileUpgradeResponse = new PrintFileUpgradeResponse();
                printFileUpgradeResponse.setSerial(cmdInfo.getRequest().getCommunication().getSerial());
                printFileUpgradeResponse.setCode(PrintStateCode.SUCCESS);
                printFileUpgradeResponse.setLinkResult(true);
                printFileUpgradeResponse.setResult(true);
                printBack.responseBack(printFileUpgradeResponse);
                return true;
            }
        }
        return false;
    }
}
