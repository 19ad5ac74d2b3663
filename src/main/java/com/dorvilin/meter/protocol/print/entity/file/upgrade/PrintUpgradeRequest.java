/*
 * Firmware upgrade request typed PRINT_UPGRADE. Its name check needs exactly two numbers:
 * "fw_3_1.bin" yields [3, 1], while "fw_3.bin" raises the firmware-specific invalid-name state.
 * Unlike the font and bitmap requests, it has no hex-data constructor.
 */
package com.dorvilin.meter.protocol.print.entity.file.upgrade;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.em.PrintType;
import com.dorvilin.meter.protocol.print.entity.file.PrintFileRequest;

import java.io.File;
import java.io.InputStream;

/**
 * 固件升级; 文件名 名称_固件版本_升级版本.扩展名
 */
public class PrintUpgradeRequest extends PrintFileRequest<PrintUpgradeResponse> {

    public PrintUpgradeRequest() {
    }

    public PrintUpgradeRequest(File file) {
        super(file);
    }

    public PrintUpgradeRequest(String name, InputStream inputStream) {
        super(name, inputStream);
    }

    /**
     * 只有文件名 (用于升级检查)
     */
    public PrintUpgradeRequest(String name) {
        // Name-only instance with no data source, used for name checks.
        setName(name);
    }

    @Override
    public PrintType printType() {
        return PrintType.PRINT_UPGRADE;
    }

    @Override
    public void checkUpgradeFile(String name) throws MeterException {
        checkUpgradeFile(name, 2, MeterStateEnum.固件文件名无效);
    }
}
