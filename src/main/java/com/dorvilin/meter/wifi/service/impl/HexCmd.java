/*
 * Implements IHexCmd by forwarding every call to a static method of WifiCmdUtils, so the class
 * holds no state and any instance behaves the same. The keyless cmdResponseAssembler is the only
 * method with logic of its own.
 */
package com.dorvilin.meter.wifi.service.impl;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.wifi.entity.CMD;
import com.dorvilin.meter.wifi.entity.CommandRequest;
import com.dorvilin.meter.wifi.entity.JHObject;
import com.dorvilin.meter.wifi.model.Content;
import com.dorvilin.meter.wifi.model.WifiCmdUtils;
import com.dorvilin.meter.wifi.service.IHexCmd;

import java.util.List;

public class HexCmd implements  IHexCmd{


    @Override
    public CMD assembler(String nid, JHObject...data) {
        return WifiCmdUtils.assembler(nid,data);
    }

    @Override
    public String assembler(JHObject...data) {
        return WifiCmdUtils.assembler(data);
    }

    /**
     * The content-based methods map onto WifiCmdUtils.assemblerByContent* names, not onto the
     * interface names, so search by those names when tracing them.
     */
    @Override
    public CMD assemblerContentCmd(String nid, String content) {
        return WifiCmdUtils.assemblerByContent(nid,content);
    }

    @Override
    public StringBuffer assemblerContentCmdWithNid(String nid, String content) {
        return WifiCmdUtils.assemblerByContentWithNid(nid,content);
    }

    @Override
    public CMD assemblerStream(String nid, JHObject... data) {
        return WifiCmdUtils.assemblerStream(nid,data);
    }

    @Override
    public String assemblerStream(JHObject... data) {
        return WifiCmdUtils.assemblerStream(data);
    }

    @Override
    public CMD assemblerContentCmdStream(String nid, String content) {
        return WifiCmdUtils.assemblerByContentStream(nid,content);
    }

    @Override
    public StringBuffer assemblerContentCmdWithNidStream(String nid, String content) {
        return WifiCmdUtils.assemblerByContentWithNidStream(nid,content);
    }

    /**
     * The keyed variant lets MeterException propagate to the caller, unlike the keyless overload
     * below.
     */
    @Override
    public String cmdResponseAssembler(CommandRequest request, String aeskey) throws MeterException {
        return WifiCmdUtils.response(request,aeskey);
    }

    @Override
    public String cmdResponseAssembler(CommandRequest request) {
        // Clears the encrypt flag before building, so the reply is produced with a null key. This
        // changes the caller's request object, and it throws NullPointerException if
        // getPackageMark() returns null.
        request.getPackageMark().setEncrypt(false);
        try {
            return WifiCmdUtils.response(request,null);
        } catch (MeterException e) {
            // A MeterException is swallowed and turned into null, so callers must check the result
            // for null instead of catching an exception.
            return null;
        }
    }

    /**
     * Deprecated in the interface but still forwarded to WifiCmdUtils.parse.
     */
    @Override
    public List<Content> parse(String cmd, String charter, boolean base64) {
        return WifiCmdUtils.parse(cmd,charter,base64);
    }

    @Override
    public List<Content> contentParse(byte[] bytes, String charter) {
        return WifiCmdUtils.contentParse(bytes,charter);
    }

    @Override
    public List<Content> contentParse(String cmd, String charter,boolean base64) {
        return WifiCmdUtils.contentParse(cmd,charter,base64);
    }

    @Override
    public List<Content> contentParse(String content, String charter) {
        return WifiCmdUtils.contentParse(content,charter);
    }

    /**
     * Both cmdParse overloads forward unchanged, so any MeterException comes straight from
     * WifiCmdUtils.cmdParse.
     */
    @Override
    public CommandRequest cmdParse(byte[] bytes, String aeskey) throws MeterException {
        return WifiCmdUtils.cmdParse(bytes,aeskey);
    }

    @Override
    public CommandRequest cmdParse(String str, String aeskey) throws MeterException {
        return WifiCmdUtils.cmdParse(str,aeskey);
    }
}
