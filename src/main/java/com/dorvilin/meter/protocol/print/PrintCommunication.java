/*
 * Print-bridge link. Implementations supply the serial, the messenger, parameters, logging and the
 * queuing addSendCmd, and the default methods build on these. Each send variant first calls
 * checkCommunication and binds the request to this link. The variants differ in whether the
 * request's assembler output replaces its content, and in which command is passed: the request's
 * own cmd, its print type's init value, or none for a whole package. The upgrade flows chain
 * asynchronous callbacks: a Print0200 request goes out first, the file is sent only after a
 * successful reply, and checkUpgrade compares the versions in a Print0000 reply.
 */
package com.dorvilin.meter.protocol.print;

import com.dorvilin.common.utils.SystemtUtils;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.entity.PrintLOGParam;
import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.entity.PrintResponse;
import com.dorvilin.meter.protocol.print.entity.ScheduleState;
import com.dorvilin.meter.protocol.print.entity.cmd.Print0000Request;
import com.dorvilin.meter.protocol.print.entity.cmd.Print0000Response;
import com.dorvilin.meter.protocol.print.entity.cmd.Print0200Request;
import com.dorvilin.meter.protocol.print.entity.cmd.Print0200Response;
import com.dorvilin.meter.protocol.print.entity.cmd.PrintShakeRequest;
import com.dorvilin.meter.protocol.print.entity.file.PrintFileRequest;
import com.dorvilin.meter.protocol.print.entity.file.bitmap.PrintBitMapRequest;
import com.dorvilin.meter.protocol.print.entity.file.font.PrintFontRequest;
import com.dorvilin.meter.protocol.print.entity.file.upgrade.PrintUpgradeRequest;
import com.dorvilin.meter.protocol.print.entity.para.Para;
import com.dorvilin.meter.protocol.print.link.IPrintBack;
import com.dorvilin.meter.protocol.print.link.IPrintUpgradeBack;
import com.dorvilin.meter.protocol.print.link.Messenger;
import com.dorvilin.meter.protocol.print.produce.entity.PrintBackResponse;
import com.dorvilin.meter.utils.PrintUtils;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * @说明: 打印桥接交互协议抽象
 **/
public interface PrintCommunication<T extends PrintCommunication> {

    /**
     * This serial is the one the default methods put into every PrintBackResponse success or
     * failure they report.
     */
    void setSerial(Integer serial);

    Integer getSerial();

    /**
     * Returns this by default; upgradeRepair captures the result so its nested callbacks restart
     * the same link.
     */
    default PrintCommunication communication() {
        return this;
    }

    boolean checkCommunication() throws MeterException;

    Messenger messenger();

    T initMessenger(Messenger messenger);

    void addSendCmd(String cmd, PrintRequest print) throws MeterException;

    void sendCmd(String cmd, PrintRequest print) throws MeterException;

    /**
     * Sends the content as it is, using the request's own cmd as the command.
     */
    default void sendCmd(PrintRequest print) throws MeterException {
        checkCommunication();
        print.setCommunication(this);
        PrintUtils.debug(param(), String.format("PrintType [ %s ] Content[ %s ]", "Direct Send", print.getContent()));
        addSendCmd(print.cmd(), print);
    }

    /**
     * The assembled text replaces the content only when it is not blank; otherwise the existing
     * content is sent. The command comes from the print type's init value.
     */
    default void sendData(PrintRequest print) throws MeterException {
        checkCommunication();
        print.setCommunication(this);
        String assembler = print.assembler().toString();
        if (StringUtils.isNotBlank(assembler)) {
            //数据进行拼装处理
            print.setContent(assembler);
        }
        PrintUtils.debug(param(), String.format("PrintType [ %s ] Content[ %s ]", print.printType().getBitVal(), print.getContent()));
        addSendCmd(print.printType().init(), print);
    }

    /**
     * Same path as sendData but never calls assembler, for content that is already in final form.
     */
    default void sendDataWithoutAssemble(PrintRequest print) throws MeterException {
        checkCommunication();
        print.setCommunication(this);
        //不进行数据拼装处理
        PrintUtils.debug(param(), String.format("PrintType [ %s ] Content[ %s ]", print.printType().getBitVal(), print.getContent()));
        addSendCmd(print.printType().init(), print);
    }

    /**
     * Assembles like sendData, then marks the request as a whole package and not a first part, and
     * passes no command. These flags are what addSendCmd receives in place of a command.
     */
    default void sendDataWithAllPackage(PrintRequest print) throws MeterException {
        checkCommunication();
        print.setCommunication(this);
        String assembler = print.assembler().toString();
        if (StringUtils.isNotBlank(assembler)) {
            //数据进行拼装处理
            print.setContent(assembler);
        }
        PrintUtils.debug(param(), String.format("PrintType [ %s ] Content[ %s ]", "Direct Send", print.getContent()));
        //发送整段数据
        print.setAll(true);
        print.setFirst(false);
        addSendCmd(null, print);
    }

    void addParas(List<Para> para) throws MeterException;

    void clearPara();

    List<Para> paras();

    boolean originalResponse();

    PrintLOGParam param();

    void logSwitch(boolean logSwitch, Integer logLength);

    boolean isSendStatus();

    void sendSuccess();

    void closeMessenger();

    /**
     * The upgrade file name is checked first, so a failing check throws before any name parameters
     * are returned.
     */
    default List<Integer> getUpgradeFileParam(PrintFileRequest fileRequest) throws MeterException {
        fileRequest.checkUpgradeFile(fileRequest.getUpgradeFileName());
        return fileRequest.getNameParams();
    }

    /**
     * Two-step upgrade: a Print0200 request with the sdk and upgrade flags is sent, and only a
     * reply whose result is true leads to the file being sent, marked as an upgrade, through
     * sendData. A false result or a failed file send becomes a fail response to the file request's
     * printBack, if one is set.
     */
    default void upgrade(PrintFileRequest fileRequest) throws MeterException {
        Print0200Request print0200Request = new Print0200Request();
        print0200Request.setSdk(true);
        print0200Request.setUpgrade(true);
        print0200Request.setPrintBack(new IPrintBack() {
            @Override
            public void responseBack(PrintBackResponse response) {
                // 失败 (状态码错误, 发送异常) 只走此重载, 转给调用方
                if (!response.isLinkResult() && Objects.nonNull(fileRequest.getPrintBack())) {
                    fileRequest.getPrintBack().responseBack(response);
                }
            }

            @Override
            public void responseBack(PrintResponse printResponse) {
                try {
                    // Relies on the reply to a Print0200Request arriving as a Print0200Response;
                    // only MeterException is caught below.
                    Print0200Response response = (Print0200Response) printResponse;
                    //firmware upgrade fail
                    if (!response.isResult()) {
                        throw new MeterException(MeterStateEnum.打印升级保护失败);
                    }
                    // firmware upgrade success
                    fileRequest.setUpgrade(true);
                    // From here the file request's own printBack receives the results of the file
                    // send.
                    sendData(fileRequest);
                } catch (MeterException exp) {
                    exp.printStackTrace();
                    if (Objects.nonNull(fileRequest.getPrintBack())) {
                        fileRequest.getPrintBack().responseBack(PrintBackResponse.fail(getSerial(), exp.getMeterState()));
                    }
                }
            }
        });
        sendData(print0200Request);
    }

    /**
     * Recovery path. The link is restarted at 38400, the file is assembled once into hex data, and
     * a handshake string is sent. When any handshake response arrives, the factory's shake-upgrade
     * flag is set and a copy of the request is sent as one whole package. When the upgrade reports
     * its result, the link is restarted with no speed given and the flag is cleared.
     */
    default void upgradeRepair(PrintFileRequest request) throws MeterException {
        PrintCommunication communication = communication();
        checkCommunication();
        // The messenger is taken before the restart because restart closes and then reuses this
        // same object.
        Messenger messenger = communication.messenger();
        //重启连接
        restart(communication, messenger, true);
        request.setAssemble(false);
        // The assembler is run with assembly turned off, and its text is stored on the request as
        // hex data before the copy is made.
        String hexData = request.assembler().toString();
        request.setHexData(hexData);
        PrintShakeRequest shakeRequest = new PrintShakeRequest();
        shakeRequest.setUpgrade(true);
        shakeRequest.setShake(true);
        shakeRequest.setShakeStr("55555555555555555555555555555555");
        shakeRequest.setPrintBack(new IPrintBack() {
            // The file send proceeds on any response to the handshake; its link result is not
            // checked here.
            @Override
            public void responseBack(PrintBackResponse response) {
                try {
                    SystemtUtils.sleep(1);
                    PrintGeneralFactory.getInstance().setShakeUpgrade(true);
                    PrintFileRequest fileRequest = request.copy();
                    IPrintBack printBack = request.getPrintBack();
                    fileRequest.setAssemble(false);
                    // Wrapper that forwards each callback to the caller's printBack when one was
                    // given and otherwise falls back to the interface defaults; upgradeResult is
                    // handled here and is not forwarded.
                    fileRequest.setPrintBack(new IPrintUpgradeBack() {
                        @Override
                        public void upgradeResult() {
                            System.out.println("升级完成准备重启...");
                            SystemtUtils.sleep(5);
                            // Passing false makes restart call reOpen with null instead of 38400.
                            restart(communication, messenger, false);
                            System.out.println("升级完成完成重启...");
                            PrintGeneralFactory.getInstance().setShakeUpgrade(false);
                        }

                        @Override
                        public void responseBack(PrintBackResponse response) {
                            if (printBack != null) {
                                printBack.responseBack(response);
                            } else {
                                IPrintUpgradeBack.super.responseBack(response);
                            }
                        }

                        @Override
                        public void responseBack(PrintResponse response) {
                            if (printBack != null) {
                                printBack.responseBack(response);
                            } else {
                                IPrintUpgradeBack.super.responseBack(response);
                            }
                        }

                        @Override
                        public void schedule(ScheduleState state) {
                            if (printBack != null) {
                                printBack.schedule(state);
                            } else {
                                IPrintUpgradeBack.super.schedule(state);
                            }
                        }
                    });
                    sendDataWithAllPackage(fileRequest);
                } catch (MeterException e) {
                    // A send failure ends the repair: replies are read again and the caller gets
                    // the failure. The link stays at the repair speed.
                    e.printStackTrace();
                    PrintGeneralFactory.getInstance().setShakeUpgrade(false);
                    if (Objects.nonNull(request.getPrintBack())) {
                        request.getPrintBack().responseBack(PrintBackResponse.fail(getSerial(), e.getMeterState()));
                    }
                }
            }
        });
        // Uses the two-argument sendCmd, so the handshake string itself is the command.
        // checkCommunication already ran above, and the request's communication is not set here.
        sendCmd(shakeRequest.getShakeStr(), shakeRequest);

    }

    /**
     * Reuses the same messenger: it is closed, bound to the link again, and reopened, with a pause
     * after the close and after the reopen. When repairAll is true reOpen gets 38400; otherwise it
     * gets null.
     */
    default void restart(PrintCommunication communication, Messenger messenger, boolean repairAll) {
        communication.closeMessenger();
        SystemtUtils.sleep(2);
        communication.initMessenger(messenger);
        messenger.reOpen(repairAll ? 38400 : null);
        SystemtUtils.sleep(2);
    }

    /**
     * Like upgrade, but after a successful Print0200 reply it builds a fresh request of the same
     * kind, copies the file fields into it and sends it as one whole package. Progress updates go
     * straight to the caller, while every PrintBackResponse of the file send is handed to a
     * PrintUpgradeThread created with the caller's printBack.
     */
    default void upgrade_all(PrintFileRequest request) throws MeterException {
        SystemtUtils.sleep(2);
        Print0200Request print0200Request = new Print0200Request();
        print0200Request.setSdk(true);
        print0200Request.setUpgrade(true);
        print0200Request.setPrintBack(new IPrintBack() {
            @Override
            public void responseBack(PrintBackResponse response) {
                // 失败 (状态码错误, 发送异常) 只走此重载, 转给调用方
                if (!response.isLinkResult() && Objects.nonNull(request.getPrintBack())) {
                    request.getPrintBack().responseBack(response);
                }
            }

            @Override
            public void responseBack(PrintResponse printResponse) {
                try {
                    Print0200Response response = (Print0200Response) printResponse;
                    //firmware upgrade fail
                    if (!response.isResult()) {
                        throw new MeterException(MeterStateEnum.打印升级保护失败);
                    }
                    // A PrintFontRequest or PrintBitMapRequest gives a new request of that same
                    // type; any other request type gives a PrintUpgradeRequest.
                    PrintFileRequest fileRequest = null;
                    //firmware upgrade success
                    if (request instanceof PrintFontRequest) {
                        fileRequest = new PrintFontRequest();
                    } else if (request instanceof PrintBitMapRequest) {
                        fileRequest = new PrintBitMapRequest();
                    } else {
                        fileRequest = new PrintUpgradeRequest();
                    }
                    fileRequest.setFile(request.getFile());
                    fileRequest.setName(request.getName());
                    fileRequest.setInputStream(request.getInputStream());
                    fileRequest.setNameParams(request.getNameParams());
                    fileRequest.setHexData(request.getHexData());
                    fileRequest.setCommunication(request.getCommunication());
                    fileRequest.setName(request.getName());
                    fileRequest.setUpgrade(true);
                    // The thread is started before the file is sent, so it is already running when
                    // the first response is handed to it.
                    PrintUpgradeThread upgradeHandler = new PrintUpgradeThread("upgrade_all after", communication(), request.getPrintBack());
                    upgradeHandler.start();
                    fileRequest.setPrintBack(new IPrintBack() {
                        @Override
                        public void schedule(ScheduleState state) {
                            if (request.getPrintBack() != null) {
                                request.getPrintBack().schedule(state);
                            }
                        }

                        @Override
                        public void responseBack(PrintBackResponse response) {
                            System.out.printf("升级响应：【%s】%n", response.toString());
                            upgradeHandler.response(response);
                        }
                    });
                    sendDataWithAllPackage(fileRequest);
                } catch (MeterException exp) {
                    exp.printStackTrace();
                    if (Objects.nonNull(request.getPrintBack())) {
                        request.getPrintBack().responseBack(PrintBackResponse.fail(getSerial(), exp.getMeterState()));
                    }
                }
            }
        });
        sendData(print0200Request);
    }


    /**
     * Accepts zero, one or two expected version numbers; null or more than two throws before
     * anything is sent. With one entry the font version must match it. With two, the firmware
     * version and the upgrade version must match them in that order. With none, success is
     * reported without comparing anything. Matching compares strings, so for [3, 7] the reply must
     * report "3" and "7" exactly; "03" fails.
     */
    default void checkUpgrade(List<Integer> nameParas, IPrintBack printBack) throws MeterException {
        if (nameParas == null || nameParas.size() > 2) {
            throw new MeterException(MeterStateEnum.无效升级文件检查);
        }
        Print0000Request request = new Print0000Request();
        request.setSdk(true);
        request.setPrintBack(new IPrintBack() {
            @Override
            public void responseBack(PrintBackResponse response) {
                // 超时与失败只走此重载, 转给调用方
                if (!response.isLinkResult() && Objects.nonNull(printBack)) {
                    printBack.responseBack(response);
                }
            }

            @Override
            public void responseBack(PrintResponse printResponse) {
                // With no printBack the reply is discarded, so neither success nor a mismatch is
                // reported.
                if (Objects.nonNull(printBack)) {
                    Print0000Response response = (Print0000Response) printResponse;
                    try {
                        if (nameParas.size() == 1) {
                            if (!response.getFontVersion().equals(nameParas.get(0).toString())) {
                                throw new MeterException(MeterStateEnum.字库未升级成功);
                            }
                            printBack.responseBack(PrintBackResponse.success(getSerial()));

                        } else if (nameParas.size() == 2) {
                            if (!response.getFirmwareVersion().equals(nameParas.get(0).toString())
                                    ||
                                    !response.getUpgradeVersion().equals(nameParas.get(1).toString())) {
                                throw new MeterException(MeterStateEnum.版本未升级成功);
                            }
                            printBack.responseBack(PrintBackResponse.success(getSerial()));
                        } else {
                            printBack.responseBack(PrintBackResponse.success(getSerial()));
                        }
                    } catch (MeterException e) {
                        e.printStackTrace();
                        // A version mismatch is reported as a fail response, not thrown to the
                        // code that called checkUpgrade, because this runs inside the reply
                        // callback.
                        printBack.responseBack(PrintBackResponse.fail(getSerial(), e.getMeterState()));
                    }
                }
            }
        });
        sendData(request);
    }
}
