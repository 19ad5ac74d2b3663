/*
 * Contract for a device protocol manager. A caller binds a port through an initPortmanager
 * overload, opens it, and then packs and sends requests, either registering a callback for the
 * reply or sending only. The contract also covers handshake, firmware upgrade, restart and port
 * logging. In AbstractProtoManager, restart relies on the PortManager plus IBProtocolResponse
 * overload to re-register a listener's default response.
 */
package com.dorvilin.meter.protocol;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.control.DeviceControl;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.log.PortLogBack;
import com.dorvilin.meter.model.device.Device;
import com.dorvilin.meter.protocol.entity.IPackRequest;
import com.dorvilin.meter.protocol.entity.IPackResponse;
import com.dorvilin.meter.protocol.entity.PackAssemblyRequest;

import java.io.Serializable;

public interface IProtocolManager<U extends PackAssemblyRequest> extends Serializable {

    /**
     * 初始化模拟串口
     * @param portManager
     * @return
     */
    IProtocolManager initPortmanager( PortManager portManager) ;

    /**
     * Builds a PortManager from the control and the device; building it may throw.
     */
    IProtocolManager initPortmanager( DeviceControl control, Device device) throws MeterException ;

    IProtocolManager initPortmanager(PortManager portManager, DeviceClientEventListener clientEventListener) ;

    /**
     * Binds a port together with a response callback; restart uses this form with the listener's
     * default response.
     */
    IProtocolManager initPortmanager(PortManager portManager , IBProtocolResponse response) ;

    IProtocolManager initPortmanager( DeviceControl control, Device device , IBProtocolResponse response) throws MeterException ;

    /**
     * 执行请求打包
     * @param request
     * @param <T>
     * @return
     */
    <T extends IPackResponse> T execute(IPackRequest<T> request) throws MeterException ;

    /**
     * 执行通讯
     * @param assemblyRequest
     * @param response
     * @throws MeterException
     */
    void execute(U assemblyRequest, IProtocolResponse response) throws MeterException ;

    /**
     * 执行通讯，不注册事件
     * @param u
     * @return
     * @throws MeterException
     */
    boolean executeSendOnly( U u) throws MeterException ;

    /**
     * 按指令发送二进制数据
     * @param bytes
     * @return
     * @throws MeterException
     */
    boolean execute( byte[] bytes ) throws MeterException ;

    /**
     * 根据日志发送非回调数据 ，直接发送上位机日志
     * @param bytes
     */
    default void addClientEvent(byte[] bytes) {}

    /**
     * 握手
     * @param response
     * @throws MeterException
     */
    void shake(IProtocolResponse response) throws MeterException ;

    /**
     * 握手无升级
     * @param response
     * @throws MeterException
     */
    void shakeWithoutUpgradeFirmware(IProtocolResponse response) throws MeterException ;
    /**
     * 程序升级
     * @param target
     * @param response
     * @throws MeterException
     */
    void upgrade(byte[] target, IProtocolResponse response) throws MeterException ;

    void openPort() throws MeterException ;

    void closePort() throws MeterException ;

    /**
     * Reopens only a port that was open, and reports whether the reopen succeeded.
     */
    boolean restart() throws MeterException ;

    /**
     * In AbstractProtoManager the flag is passed to PortManager.log after the manager check.
     */
    void log(boolean rundata) throws MeterException;

    /**
     * Forwards the flag and the callback to PortManager.logBack, and throws if no port manager is
     * bound.
     */
    void logBack(boolean rundata, PortLogBack portLogBack) throws MeterException ;

}
