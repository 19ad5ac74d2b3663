/*
 * Base protocol manager that owns a PortManager and an open flag and turns packed requests into
 * bytes written to that port. Callers first bind a PortManager through an initPortmanager
 * overload, then call openPort, and only then send; the send methods throw when the manager is
 * missing or the open flag is unset. Sending with a response registers it with the port's client
 * listener under the packed response's key before writing, while send-only and raw-byte sends skip
 * registration. Handshake, upgrade and the response-taking initPortmanager overloads are left to
 * subclasses.
 */
package com.dorvilin.meter.protocol;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.control.DeviceControl;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.log.PortLogBack;
import com.dorvilin.meter.model.device.Device;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.entity.IPackRequest;
import com.dorvilin.meter.protocol.entity.IPackResponse;
import com.dorvilin.meter.protocol.entity.PackAssemblyRequest;
import com.dorvilin.meter.protocol.entity.ProtocolEntity;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.utils.ByteUtils;

import java.util.Objects;

public abstract class AbstractProtoManager<U extends PackAssemblyRequest> implements IProtocolManager<U> {

    // 模拟串口
    protected PortManager portManager ;

    /**
     * Written only by openPort, closePort and restart from the PortManager's results, and read by
     * checkPort and restart.
     */
    protected boolean dopen = false ;


    @Override
    public IProtocolManager initPortmanager(PortManager portManager) {
        this.portManager = portManager ;
        return this ;
    }

    @Override
    public IProtocolManager initPortmanager(DeviceControl control, Device device) throws MeterException {
        // The PortManager constructor may throw MeterException, in which case nothing is stored.
        return initPortmanager( new PortManager(control , device ) );
    }

    @Override
    public IProtocolManager initPortmanager(PortManager portManager, DeviceClientEventListener clientEventListener) {

        // The listener is attached only when both are non-null. A null portManager is still
        // stored, so the next checkManager throws.
        if(Objects.nonNull(clientEventListener) && Objects.nonNull(portManager) ) {
            portManager.setClientEventListener(clientEventListener);
        }
        return initPortmanager( portManager );
    }

    @Override
    public <T extends IPackResponse> T execute(IPackRequest<T> request) throws MeterException {
        return request.execute();
    }

    @Override
    public void execute(U u, IProtocolResponse response) throws MeterException{
        // Both checks run before packing, so nothing is packed or registered while the port is
        // closed.
        checkManager() ;
        checkPort();
        IPackResponse packResponse = this.execute( u );
        JLog.debug("Execute: {}", packResponse.toJSON());
        DeviceClientEventListener clientEventListener = portManager.getClientEventListener();
        if(clientEventListener != null ){
            // Registered before the write, so the entry already exists when the reply can arrive.
            // Without a listener the bytes are still sent, but no callback is kept.
            clientEventListener.addProtocolResponse(packResponse.KEY(), new ProtocolEntity(u,response));
        }
        if(GlobalPara.getInstance().isRunLog()){
            // The cast succeeds only for ADPackAssemblyRequest. For other requests the exception
            // is swallowed and only this print is skipped.
            try {
                //以下为串口日志
                System.out.printf("%s 发送 %s%n", ((ADPackAssemblyRequest) u).getAdcmd().getContent(),  ByteUtils.toHexString(packResponse.HEX()));
            }catch (Exception ignored){}
        }
        portManager.writeDataImmediately( packResponse.HEX() );
    }

    @Override
    public boolean executeSendOnly(U u) throws MeterException {
        // Packing runs without checks. The send then still requires a client listener even though
        // no response is registered. Packed through this.execute, as execute(U, response) does, so a
        // manager's own settings (BLE print: code false) apply.
        IPackResponse packResponse = this.execute( u );
        JLog.debug( "Execute: {}", packResponse.toJSON() );
        return execute( packResponse.HEX() ) ;
    }

    @Override
    public boolean execute(byte[] bytes) throws MeterException {
        // The checks run in the order manager, port, listener. Each failure throws its own
        // MeterException state, and nothing is written.
        checkManager() ;
        checkPort();
        DeviceClientEventListener clientEventListener = portManager.getClientEventListener();
        if(clientEventListener == null ){
            throw new MeterException(MeterStateEnum.AD_未初始化回调监听);
        }
        portManager.writeDataImmediately(bytes);
        return true;
    }

    @Override
    public void openPort() throws MeterException {
        checkManager();
        // Takes PortManager.openPort's result, so after a failed open, checkPort keeps blocking
        // sends.
        dopen = portManager.openPort();
    }

    @Override
    public void closePort() throws MeterException {
        if(portManager != null ){
            // Inverted because closePort reports success, so a failed close leaves dopen true.
            // Without a manager this does nothing.
            dopen = !portManager.closePort();
        }
    }

    /**
     * 仅适用设备异常掉线情况
     * @return
     * @throws MeterException
     */
    @Override
    public boolean restart() throws MeterException {
        // Only reopens a port that was open. It returns false when the port was never opened or
        // there is no listener or default response to re-register.
        if(dopen){
            DeviceClientEventListener listener = portManager.getClientEventListener();
            IBProtocolResponse defaultResponse = listener == null ? null : listener.defaultResponse();
            if(defaultResponse == null ){
                return false ; //默认提示为空不予重启
            }
            // 掉线后端口仍标记为打开，openPort 不会重开：先关闭（并停止旧监听线程）
            portManager.closePort();
            // Resolves to the IBProtocolResponse overload, which subclasses implement, and
            // re-registers the default response on the same PortManager.
            initPortmanager( portManager, defaultResponse );
            dopen = portManager.openPort();
            return dopen;
        }
        return false;
    }

    @Override
    public void log(boolean log) throws MeterException {
        checkManager();
        portManager.log(log);
    }

    @Override
    public void logBack(boolean rundata, PortLogBack portLogBack) throws MeterException {
        checkManager();
        portManager.logBack(rundata,portLogBack);
    }

    /**
     * Never returns false: a missing manager throws 通讯器未初始化 instead.
     */
    protected boolean checkManager() throws MeterException {
        if(portManager == null ){
            throw new MeterException( MeterStateEnum.通讯器未初始化 ) ;
        }
        return true ;
    }

    protected boolean checkPort() throws MeterException {
        if(!dopen){
            throw new MeterException( MeterStateEnum.端口未打开 ) ;
        }
        return true ;
    }

}
