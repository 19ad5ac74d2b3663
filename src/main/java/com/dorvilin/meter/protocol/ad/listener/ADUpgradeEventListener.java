/*
 * Adds a mode switch on communication for a firmware transfer. In NORMAL mode, events are handled
 * as by the parent. In SHAKE mode, raw bytes are buffered undecoded and scanned for text lines
 * starting with U, which are reported as a version. In UPGRATE mode, incoming bytes only set a
 * flow-control flag. While shake_state is true, each event in NORMAL or SHAKE mode makes the
 * manager execute Constant.SHAKE. upgradeWithCtrl and upgrade write the firmware to a PortManager,
 * report progress to the response registered under the UPGRATE key and then return the mode to
 * NORMAL.
 */
package com.dorvilin.meter.protocol.ad.listener;

import com.dorvilin.common.utils.SystemtUtils;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.protocol.IProtocolManager;
import com.dorvilin.meter.protocol.IProtocolResponse;
import com.dorvilin.meter.protocol.ad.em.CommunicationState;
import com.dorvilin.meter.protocol.ad.entity.disassembly.UpgradeFirmwareADPDResponse;
import com.dorvilin.meter.protocol.entity.ProtocolEntity;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ADUpgradeEventListener extends ADScaleClientEventListener{

    /**
     * upgrade writes the image in chunks of this many bytes and sleeps sleep milliseconds after
     * each one.
     */
    private final Integer size = 4;
    private final Integer sleep = 12;

    /**
     * When true, each event in NORMAL or SHAKE mode is followed by a SHAKE command; setShake_state
     * turns this off.
     */
    private boolean shake_state = true;
    /**
     * Flow-control flag read by upgradeWithCtrl: true lets it send the next byte, false makes it
     * wait. onClientEvent sets it in UPGRATE mode.
     */
    private boolean upgrade = true;

    /**
     * The given response becomes the parent's default response.
     */
    public ADUpgradeEventListener(IProtocolResponse protocolResponse, IProtocolManager protocolManager) {
        super(protocolResponse,protocolManager);
    }

    @Override
    public void onClientEvent(byte[] bytes) throws MeterException {
        if(GlobalPara.getInstance().isRunLog()) System.out.printf("Model: %s ; Content: %s%n", communication, ByteUtils.toHexString(bytes));
        switch (communication){
            case NORMAL:
                super.onClientEvent(bytes);
                if(shake_state) manager.execute(Constant.SHAKE);
                break;
            case SHAKE:
                // Unlike NORMAL, bytes are buffered without CodeUtils.decode and without the debug
                // or IO hooks, so execute sees them as received.
                super.addBuffer(bytes);
                if(shake_state) manager.execute(Constant.SHAKE);
                break;
            case UPGRATE:
                String _content = ByteUtils.toHexString(bytes);
                // Data whose hex text ends with 13 pauses upgradeWithCtrl; any other data, blank
                // data included, resumes it. The buffer is then cleared, so nothing from this mode
                // is parsed.
                if(StringUtils.isBlank(_content) ||
                        !_content.endsWith("13")) upgrade = true;
                else upgrade = false;
                super.clear();
                break;
        }
    }

    @Override
    public byte[] execute(byte[] bytes) {
        switch (communication){
            case NORMAL:
                return super.execute(bytes);
            case SHAKE:
                int s = -1;
                for(int i = 0 ; i < bytes.length; i++){
                    // Bytes before the first 0x55 are dropped; with no 0x55, the buffer is
                    // returned unchanged to wait for more.
                    if(bytes[i] == 0x55){
                        s = i ;
                        break;
                    }
                }
                if(s == -1) return bytes;
                bytes = Arrays.copyOfRange(bytes, s, bytes.length);
                List<byte[]> packet_list = new ArrayList<>();
                int start = 0;
                for (int i = 0; i < bytes.length; i++) {
                    // A line ends at 0x0D followed by 0x0A. The 0x0D stays in the line and the
                    // 0x0A begins the next one, and trim later removes both. A 0x0D as the last
                    // byte does not yet end a line.
                    if(bytes[i] == (byte) 0x0d){
                        if(i + 1 != bytes.length && bytes[i + 1] == (byte) 0x0a){
                            packet_list.add(Arrays.copyOfRange(bytes, start, i + 1));
                            start = i + 1;
                        }
                    }
                }
                try{
                    if (!packet_list.isEmpty()) {
                        for (byte[] packet_byte : packet_list) {
                            // Decoded with the platform default charset. Only lines that start
                            // with U after trimming become version reports, and they go to the
                            // default response, never to a registered entity.
                            String _version = new String(packet_byte).trim();
                            if(_version.startsWith("U")){
                                UpgradeFirmwareADPDResponse versionResponse = new UpgradeFirmwareADPDResponse();
                                versionResponse.setVersion(_version);
                                if(defaultResponse != null && defaultResponse instanceof IProtocolResponse)
                                    ((IProtocolResponse) defaultResponse).target(versionResponse);
                            }
                        }
                    }
                }catch(Exception e){
                    if (defaultResponse != null)
                        defaultResponse.exp(new MeterException(e, MeterStateEnum.其他未知异常));
                }
                // The unterminated tail after the last CR LF is kept for the next call.
                return Arrays.copyOfRange(bytes, start, bytes.length);
            default:
                // In UPGRATE mode, anything buffered is dropped.
                return new byte[]{};
        }
    }

    public void setShake_state(boolean shake_state) {
        this.shake_state = shake_state;
    }

    public void upgradeWithCtrl(byte[] datals, PortManager portmanager) {
        // Needs an entity registered under the UPGRATE key; without one, or without a response on
        // it, nothing is sent. The entity is read, not removed.
        ProtocolEntity _r_en = responseMap.get(CommunicationState.UPGRATE.getKey());
        if(_r_en == null || _r_en.getResponse() == null)
            return;
        IProtocolResponse iProtocolResponse = (IProtocolResponse)_r_en.getResponse();
        byte[] data ;
        try {
            // i advances only when a byte is sent. While upgrade is false, the loop sleeps 1 ms
            // and tries again, so the transfer stays paused as long as the flag stays false.
            for (int i = 0; i < datals.length; ) {
                if(upgrade){
                    data = Arrays.copyOfRange(datals, i, i + 1);
                    portmanager.writeDataImmediately(data);
                    // Progress goes out at every 512th byte and at the last one. For 1200 bytes
                    // that is i 0, 512, 1024 and 1199, giving 1/1200, 513/1200, 1025/1200 and
                    // 1200/1200.
                    if(iProtocolResponse != null && (i % 512 == 0 || (i + 1) == datals.length)){
                        UpgradeFirmwareADPDResponse response = new UpgradeFirmwareADPDResponse();
                        response.setSchedule((i + 1)+"/"+datals.length);
                        iProtocolResponse.target(response);

                        if ((i + 1) == datals.length) {
                            final int finalI = i;
                            // The finish notice runs on the GlobalPara executor after
                            // SystemtUtils.sleep(20), so it can arrive after this method has
                            // returned.
                            GlobalPara.getInstance().executor().execute(() -> {
                                SystemtUtils.sleep(20);
                                UpgradeFirmwareADPDResponse upgradeFirmwareADPDFinishResponse = new UpgradeFirmwareADPDResponse();
                                upgradeFirmwareADPDFinishResponse.setSchedule(finalI + 1 + "/" + datals.length);
                                iProtocolResponse.upgrade_finish(upgradeFirmwareADPDFinishResponse);
                            });
                        }

                    }
                    i++;
                    try{
                        Thread.sleep(2);
                    }catch(Exception e){

                    }
                }else{
                    if(GlobalPara.getInstance().isRunLog()) System.out.println("流控中");
                    try{
                        Thread.sleep(1);
                    }catch(Exception e){

                    }
                }
            }
            // Reached only when the loop completes; an exception leaves the mode unchanged and is
            // passed to exp instead.
            this.setCommunication(CommunicationState.NORMAL);
        }catch(MeterException e){
            if(iProtocolResponse != null)
                iProtocolResponse.exp(e);
        }catch(Exception e){
            if(iProtocolResponse != null)
                iProtocolResponse.exp(new MeterException(e, MeterStateEnum.其他未知异常));
        }
    }

    public void upgrade(byte[] datals, PortManager portmanager) {
        byte[] data;
        // Number of chunks, rounded up: 10 bytes with size 4 give div 3, written as bytes 0-3, 4-7
        // and 8-9.
        int div = datals.length % size == 0 ? datals.length / size : datals.length / size + 1;
        int start ;
        int end ;
        ProtocolEntity _r_en = responseMap.get(CommunicationState.UPGRATE.getKey());
        if(_r_en == null || _r_en.getResponse() == null)
            return;
        IProtocolResponse iProtocolResponse = (IProtocolResponse)_r_en.getResponse();
        try {
            // Unlike upgradeWithCtrl, this loop ignores the upgrade flag and paces itself only by
            // the fixed pause after each chunk.
            for (int i = 0; i < div; i++) {
                start = i * size;
                end = (i + 1) * size;
                end = Math.min(end, datals.length);
                data = Arrays.copyOfRange(datals, start, end);
                portmanager.writeDataImmediately(data);
                // Progress counts chunks: it is reported at chunks 0, 256, 512 and so on as
                // (i+1)/div, then once more as div/div after the loop.
                if(iProtocolResponse != null && i % 256 ==0){
                    UpgradeFirmwareADPDResponse response = new UpgradeFirmwareADPDResponse();
                    response.setSchedule((i + 1)+"/"+div);
                    iProtocolResponse.target(response);
                }
                try{
                    Thread.sleep(sleep);
                }catch(InterruptedException e){
                }
            }
            UpgradeFirmwareADPDResponse response = new UpgradeFirmwareADPDResponse();
            response.setSchedule(div+"/"+div);
            if(iProtocolResponse != null)
                iProtocolResponse.target(response);
            // As in upgradeWithCtrl, a failure skips this return to NORMAL.
            this.setCommunication(CommunicationState.NORMAL);
        }catch(MeterException e){
            if(iProtocolResponse != null)
                iProtocolResponse.exp(e);
        }catch(Exception e){
            if(iProtocolResponse != null)
                iProtocolResponse.exp(new MeterException(e, MeterStateEnum.其他未知异常));
        }
    }
}
