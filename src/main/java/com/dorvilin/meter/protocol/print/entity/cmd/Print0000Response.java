/*
 * Decodes the printer-information reply. analysis reads the body fields into this object, and
 * responseBody then copies them into the shared PrintInfoResponse. analysis must run first,
 * because responseBody only forwards the values analysis stored.
 */
package com.dorvilin.meter.protocol.print.entity.cmd;

import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.produce.entity.PrintInfoResponse;

/**
 * 打印机信息。应答体布局: 状态1 1B | 状态2 1B | 字库版本 2B | 固件版本 2B | 升级版本 2B (小端)
 */
public class Print0000Response extends PrintCmdResponse<PrintInfoResponse, PrintRequest> {

    private String state1;
    private String state2;
    private String fontVersion;
    private String firmwareVersion;
    private String upgradeVersion;

    @Override
    public void analysis(PrintRequest request) {
        // The reads are sequential and follow the two one-byte states then three two-byte
        // versions, so reordering them would shift every later field.
        state1 = toBitval();
        state2 = toBitval();
        fontVersion = parseBytes(2);
        firmwareVersion = parseBytes(2);
        upgradeVersion = parseBytes(2);
    }

    @Override
    public void responseBody(PrintInfoResponse response, PrintRequest request) {
        response.addState(state1, state2);
        response.setFontVersion(fontVersion);
        response.setFirmwareVersion(firmwareVersion);
        response.setUpgradeVersion(upgradeVersion);
    }

    public String getState1() {
        return state1;
    }

    public String getState2() {
        return state2;
    }

    public String getFontVersion() {
        return fontVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }
}
