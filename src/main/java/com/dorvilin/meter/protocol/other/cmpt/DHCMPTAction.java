/*
 * Parses tab-separated PLU lines sent by the host and adds each one as a DPLUV5 through addCache.
 * TCP data is appended to a shared buffer, only whole lines are consumed, and the rest is shifted
 * to the front. Each UDP datagram is parsed on its own. Both entry points are synchronized.
 */
package com.dorvilin.meter.protocol.other.cmpt;

import com.dorvilin.common.model.device.plu.DPLUV5;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.protocol.model.GlobalPara;

import java.net.InetAddress;

/**
 * 大华 联动主机. 每条 PLU 一行 {@code <编号>\t<名称>\r\n} (或 \n),
 * 程序编码; 不合格式的行丢弃; 不回复. TCP 未完成的行留在 buffer_TCP 等下次数据, UDP 每个数据报独立.
 */
public class DHCMPTAction extends ACMPTAction<DHCMPTAction> {

    @Override
    public synchronized byte[] tcp_server(PortManager portManager, byte[] data) {
        // Bytes that do not fit in the remaining buffer space are dropped.
        int n = Math.min(data.length, buffer_TCP.length - buffer_TCP_Pose);
        System.arraycopy(data, 0, buffer_TCP, buffer_TCP_Pose, n);
        buffer_TCP_Pose += n;
        buffer_TCP_Tick = System.currentTimeMillis();
        int used = read(buffer_TCP, buffer_TCP_Pose);
        // 缓冲满仍无完整行时清空
        if (used == 0 && buffer_TCP_Pose == buffer_TCP.length)
            used = buffer_TCP_Pose;
        // Moves the unconsumed tail to index 0; for example, 10 bytes with a newline at index 6
        // consume 7 and keep 3.
        System.arraycopy(buffer_TCP, used, buffer_TCP, 0, buffer_TCP_Pose - used);
        buffer_TCP_Pose -= used;
        return null;
    }

    @Override
    public synchronized byte[] udp(PortManager portManager, InetAddress addr, int remotePort, byte[] data) {
        read(data, data.length);
        return null;
    }

    /**
     * 读出完整行交给 addCache, 返回已读字节数
     */
    private int read(byte[] bytes, int length) {
        int start = 0;
        for (int i = 0; i < length; i++)
            if (bytes[i] == '\n') {
                // trim() also removes the \r of a \r\n ending before the line is split on tabs.
                String[] fields = new String(bytes, start, i - start, GlobalPara.getInstance().getProgram_encoding()).trim().split("\t");
                start = i + 1;
                try {
                    if (fields.length >= 2)
                        addCache(new DPLUV5().setNo(Integer.valueOf(fields[0].trim())).setName(fields[1].trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        return start;
    }
}
