/*
 * Declares the contract for wifi meter packets: tag data, given as JHObject values or as raw
 * content, is assembled into packets, replies are built for parsed command requests, and incoming
 * bytes or strings are parsed into Content lists or a CommandRequest. Overloads that take a nid
 * return CMD or StringBuffer instead of a String. Each tag-packet assembly method has a Stream
 * twin with the same parameters.
 */
package com.dorvilin.meter.wifi.service;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.wifi.entity.CMD;
import com.dorvilin.meter.wifi.entity.CommandRequest;
import com.dorvilin.meter.wifi.entity.JHObject;
import com.dorvilin.meter.wifi.model.Content;

import java.util.List;

public interface IHexCmd {

    // 组装标签数据包 | base64
    CMD assembler(String nid, JHObject...data);
    CMD assemblerStream(String nid, JHObject...data);

    // 组装标签数据包
    String assembler(JHObject...data);
    String assemblerStream(JHObject...data);

    // 按内容组装标签数据包
    CMD assemblerContentCmd(String nid, String content);
    CMD assemblerContentCmdStream(String nid, String content);
    StringBuffer assemblerContentCmdWithNid(String nid, String content);

    StringBuffer assemblerContentCmdWithNidStream(String nid, String content);

    // 组装响应数据包
    String cmdResponseAssembler(CommandRequest request, String aeskey) throws MeterException;

    /**
     * Keyless overload that declares no checked exception, so an implementation must report
     * failure some other way, such as through its return value.
     */
    String cmdResponseAssembler(CommandRequest request);

    // 解析物流编码 | base64
    @Deprecated
    List<Content> parse(String cmd, String charter, boolean base64);

    // 解析编码列表 | base64
    List<Content> contentParse(byte[] bytes, String charter);
    List<Content> contentParse(String cmd, String charter, boolean base64);
    List<Content> contentParse(String content, String charter);

    // 解析数据包
    CommandRequest cmdParse(byte[] bytes, String aeskey) throws MeterException;

    /**
     * Both cmdParse overloads take an AES key and may throw MeterException.
     */
    CommandRequest cmdParse(String str, String aeskey) throws MeterException;

}
