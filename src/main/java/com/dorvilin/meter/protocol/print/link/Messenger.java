package com.dorvilin.meter.protocol.print.link;

import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.entity.PrintResponse;

public interface Messenger {
    /**
     * 与设备通信
     *
     * @param data 发送消息
     * @return 通信结果;true:发送成功;false:发送失败
     */
    @Deprecated
    default SendResult send(String data) {
        return null;
    }

    /**
     * 返回接受打印的消息
     *
     * @param communicationLogo 发送消息(无效参?)
     * @return 接受消息
     */
    @Deprecated
    default ReadReuslt read(String communicationLogo) {
        return null;
    }

    /**
     * 判断指令通信是否在有效时间
     *
     * @param communicationLogo 通信消息
     * @return 是否有效;true:有效;false:无效
     */
    @Deprecated
    default boolean effectiveCommunicationTime(String communicationLogo) {
        return true;
    }

    /**
     * 发送指令
     *
     * @param cmd      发送
     * @param request  串口请求
     * @param response 返回控制
     * @throws Exception 异常
     */
    void sendCmd(String cmd, PrintRequest request, PrintResponse response) throws Exception;
    
    
    /**
     * The default does nothing, so an implementation has to override this for byte commands to be
     * sent.
     */
    default void sendCmd(byte[] bytes, PrintRequest request, PrintResponse response) throws Exception {
    }
    
    /**
     * Optional varargs: pass one baud rate or none.
     */
    void reOpen(Integer... baudrate);
    /**
     * 关闭通道
     */
    void close();

    /**
     * 当前标识
     *
     * @return 可理解为端口标识
     */
    String identify();

}
