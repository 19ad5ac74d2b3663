/*
 * Collects reply commands and sends them as one batch. The batch is each reply's packed body
 * followed by an end marker typed after the first reply. It is written to the Netty context if one
 * is set, otherwise to the port manager as bytes in the program encoding. Callers add replies with
 * addAnswer and then call resultExecute.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.device._inner.PublicExecute;
import com.dorvilin.common.model.device._inner.PublicExecuteEnd;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.io.PortManager;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 回执: 收集应答指令, resultExecute 打包写回来源通道. 异步回执 (isAsync) 由持有者自行 resultExecute.
 */
public class JHTCPAnswer {

    private final ChannelHandlerContext ctx;
    private final PortManager portManager;
    private final List<PublicExecute> answers = new ArrayList<>();
    protected boolean async;

    public JHTCPAnswer(ChannelHandlerContext ctx, PortManager portManager) {
        this.ctx = ctx;
        this.portManager = portManager;
    }

    /**
     * Null replies are dropped, so the list never holds null and answers.get(0) is always a real
     * reply.
     */
    public JHTCPAnswer addAnswer(PublicExecute answer) {
        if (answer != null)
            answers.add(answer);
        return this;
    }

    public boolean isAsync() {
        return async;
    }

    /**
     * 各应答的行之后加一行 End (类型取第一条应答), 对方按同一格式收齐一批; 写失败返回 false.
     */
    public boolean resultExecute() {
        // With no replies there is no type for the end marker, so nothing is sent and false is
        // returned.
        if (answers.isEmpty())
            return false;
        StringBuilder sb = new StringBuilder();
        for (PublicExecute answer : answers)
            sb.append(answer.Package_No_Reflex_Body());
        String text = sb.append(new PublicExecuteEnd(answers.get(0).getType()).Package_No_Reflex_Body()).toString();
        try {
            if (ctx != null)
                ctx.writeAndFlush(text);
            else if (portManager != null)
                portManager.writeDataImmediately(text.getBytes(GlobalPara.getInstance().getProgram_encoding()));
            else
                return false;
            return true;
        } catch (MeterException e) {
            e.printStackTrace();
            return false;
        }
    }
}
