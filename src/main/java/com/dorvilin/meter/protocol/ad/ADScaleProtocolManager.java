/*
 * Puts a scale connection into firmware upgrade mode. The two setup overloads wrap the caller's
 * response in an ADScaleClientEventListener. Either shake or shakeWithoutUpgradeFirmware then
 * replaces the port listener with a fresh ADUpgradeEventListener, reopens the port and moves that
 * listener to SHAKE. Only after that can upgrade run: it checks for SHAKE, switches to UPGRATE,
 * registers the caller's callback and hands the prepared firmware bytes to the listener. The
 * inherited port, its listener and the dopen flag carry the state between these calls.
 */
package com.dorvilin.meter.protocol.ad;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.control.DeviceControl;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.model.device.Device;
import com.dorvilin.meter.protocol.AbstractProtoManager;
import com.dorvilin.meter.protocol.IBProtocolResponse;
import com.dorvilin.meter.protocol.IProtocolManager;
import com.dorvilin.meter.protocol.IProtocolResponse;
import com.dorvilin.meter.protocol.ad.em.CommunicationState;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.assembly.UpgradeFirmwareADPARequest;
import com.dorvilin.meter.protocol.ad.entity.disassembly.UpgradeFirmwareADPDResponse;
import com.dorvilin.meter.protocol.ad.listener.ADScaleClientEventListener;
import com.dorvilin.meter.protocol.ad.listener.ADUpgradeEventListener;
import com.dorvilin.meter.protocol.entity.ProtocolEntity;
import com.dorvilin.meter.protocol.model.WeightCal;
import com.dorvilin.meter.utils.FileUtils;

public class ADScaleProtocolManager extends AbstractProtoManager<ADPackAssemblyRequest> {
    @Override
    public IProtocolManager initPortmanager(PortManager portManager, IBProtocolResponse protocolResponse) {
        // Delegates to the inherited overload, with the response wrapped in a listener that is
        // also given this manager.
        return initPortmanager(portManager, new ADScaleClientEventListener(protocolResponse, this));
    }

    @Override
    public IProtocolManager initPortmanager(DeviceControl deviceControl, Device device, IBProtocolResponse protocolResponse) throws MeterException {
        // Builds a PortManager from the device control, the device and the wrapping listener, then
        // passes it to the single-argument inherited overload.
        return initPortmanager(new PortManager(deviceControl, device, new ADScaleClientEventListener(protocolResponse, this)));
    }


    /************
     * 握手 upgradefirmware
     * */
    @Override
    public void shake(final IProtocolResponse protocolResponse) throws MeterException {
        // The shared WeightCal upgrade flag is set before any check, so it is already set even if
        // checkManager throws.
        WeightCal.getInstance().setUpgrade(true);

        checkManager();   //1、检查manager

        // An open port is closed first so that the reopen at step 3 happens with the upgrade
        // listener installed; dopen then holds the result of that reopen.
        if (dopen) {
            portManager.closePort();
        }

        ADUpgradeEventListener adUpgradeEventListener=new ADUpgradeEventListener(protocolResponse,this);

        portManager.setClientEventListener(adUpgradeEventListener);  //2、设置监听事件
        adUpgradeEventListener.clear(); //清除标识

        dopen = portManager.openPort();   //3、打开端口


        // Only a true result moves the listener to SHAKE, which upgrade requires. Any other result
        // leaves the state as it was. The caller's response is given only errors here, and only
        // when it is not null.
        execute(new UpgradeFirmwareADPARequest(), new IProtocolResponse<UpgradeFirmwareADPDResponse>() {
            @Override
            public void target(UpgradeFirmwareADPDResponse target)  {
                JLog.debug("UpgradeFirmwareADPDResponse:{}", target.toJSON());
                if (target.getResult().isResult()) {
                    adUpgradeEventListener.setCommunication(CommunicationState.SHAKE);
                }
            }

            @Override
            public void exp(MeterException e) {
                if (protocolResponse != null) {
                    protocolResponse.exp(e);
                }
            }
        });

    }

    @Override
    public void shakeWithoutUpgradeFirmware(IProtocolResponse protocolResponse) throws MeterException {
        WeightCal.getInstance().setUpgrade(true);

        checkManager();   //1、检查manager

        if (dopen) {
            portManager.closePort();
        }

        ADUpgradeEventListener adUpgradeEventListener=new ADUpgradeEventListener(protocolResponse,this);

        portManager.setClientEventListener(adUpgradeEventListener);  //2、设置监听事件
        adUpgradeEventListener.clear(); //清除标识

        dopen = portManager.openPort();   //3、打开端口

        // Marks the handshake as done without sending any request, so upgrade can follow straight
        // away.
        adUpgradeEventListener.setCommunication(CommunicationState.SHAKE);

    }



    @Override
    public void upgrade(byte[] bytes, IProtocolResponse protocolResponse) throws MeterException {
        WeightCal.getInstance().setUpgrade(true);
        checkManager();  //1、检查manager
        checkPort();  //2、检查是否开启了

        //3、检测是否握手
        if(portManager.getClientEventListener().getCommunication() != CommunicationState.SHAKE){
            throw new MeterException(MeterStateEnum.AD_固件升级未握手);
        }
        ADUpgradeEventListener clientEventListener = (ADUpgradeEventListener) portManager.getClientEventListener();
        clientEventListener.setShake_state(false);

        clientEventListener.setCommunication(CommunicationState.UPGRATE);

        // The callback is stored under the key "UPGRATE", the same key the state carries.
        clientEventListener.addProtocolResponse(CommunicationState.UPGRATE.getKey(), new ProtocolEntity(protocolResponse));  //4、加入回调

        clientEventListener.upgradeWithCtrl(FileUtils.upgradeBytes(bytes),portManager);


    }
}
