/*
 * Wires the Bluetooth print protocol into the port layer. Each initPortmanager overload builds a
 * BlePrintClientEventListener from the response callback, this manager and the code flag, then
 * hands it to the port setup. Incoming bytes reach that listener through addClientEvent. Outgoing
 * requests are run by execute after the manager's code flag is copied onto them.
 */
package com.dorvilin.meter.protocol.ble_print;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.control.DeviceControl;
import com.dorvilin.meter.model.device.Device;
import com.dorvilin.meter.protocol.AbstractProtoManager;
import com.dorvilin.meter.protocol.IBProtocolResponse;
import com.dorvilin.meter.protocol.IProtocolManager;
import com.dorvilin.meter.protocol.IProtocolResponse;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyRequest;
import com.dorvilin.meter.protocol.ble_print.listener.BlePrintClientEventListener;
import com.dorvilin.meter.protocol.entity.IPackRequest;
import com.dorvilin.meter.protocol.entity.IPackResponse;

public class BlePrintProtocolManager extends AbstractProtoManager<BPPackAssemblyRequest> {

    /**
     * Stays false here, so requests run through execute skip the byte shifting and the
     * CodeUtils.encode step, even though BPPackAssemblyRequest defaults to true.
     */
    private boolean code = false;
    private BlePrintClientEventListener listener;

    @Override
    public IProtocolManager initPortmanager(PortManager portManager, IBProtocolResponse protocolResponse){
        listener = new BlePrintClientEventListener(protocolResponse,this,code);
        return initPortmanager(portManager, listener);
    }

    @Override
    public IProtocolManager initPortmanager(DeviceControl deviceControl, Device device, IBProtocolResponse protocolResponse) throws MeterException {
        listener = new BlePrintClientEventListener(protocolResponse,this,code);
        return initPortmanager(new PortManager(deviceControl,device,listener));
    }

    @Override
    public void addClientEvent(byte[] bytes) {
        // listener is set only by initPortmanager, so one of its overloads must run before this.
        listener.addBuffer(bytes);
    }

    @Override
    public void shake(IProtocolResponse protocolResponse) throws MeterException {

    }

    @Override
    public void shakeWithoutUpgradeFirmware(IProtocolResponse protocolResponse) throws MeterException{

    }

    @Override
    public void upgrade(byte[] bytes, IProtocolResponse protocolResponse) throws MeterException{

    }

    @Override
    public IPackResponse execute(IPackRequest request) throws MeterException{
        request.code(code);
        return request.execute();
    }
}
