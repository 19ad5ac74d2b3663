/*
 * Bitmap download request typed PRINT_BITMAP. Its name check requires exactly one number after the
 * base: "logo_7.bmp" yields nameParams [7], while "logo.bmp" or "logo_7_8.bmp" raise the
 * bitmap-specific invalid-name state. The constructors only forward to the shared file request.
 */
package com.dorvilin.meter.protocol.print.entity.file.bitmap;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.em.PrintType;
import com.dorvilin.meter.protocol.print.entity.file.PrintFileRequest;

import java.io.File;
import java.io.InputStream;

/**
 * 位图下载; 文件名 名称_编号.扩展名
 */
public class PrintBitMapRequest extends PrintFileRequest<PrintBitMapResponse> {

    public PrintBitMapRequest() {
    }

    public PrintBitMapRequest(File file) {
        super(file);
    }

    public PrintBitMapRequest(String name, InputStream inputStream) {
        super(name, inputStream);
    }

    public PrintBitMapRequest(String name, String hexData) {
        super(name, hexData);
    }

    @Override
    public PrintType printType() {
        return PrintType.PRINT_BITMAP;
    }

    @Override
    public void checkUpgradeFile(String name) throws MeterException {
        checkUpgradeFile(name, 1, MeterStateEnum.位图文件名无效);
    }
}
