/*
 * Font download request typed PRINT_FONT. It requires exactly one number after the base name, so
 * "font_12.bin" yields [12], and any other count raises the font-specific invalid-name state.
 */
package com.dorvilin.meter.protocol.print.entity.file.font;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.em.PrintType;
import com.dorvilin.meter.protocol.print.entity.file.PrintFileRequest;

import java.io.File;
import java.io.InputStream;

/**
 * 字库下载 (整包连发); 文件名 名称_字库版本.扩展名
 */
public class PrintFontRequest extends PrintFileRequest<PrintFontResponse> {

    public PrintFontRequest() {
    }

    public PrintFontRequest(File file) {
        super(file);
    }

    public PrintFontRequest(String name, InputStream inputStream) {
        super(name, inputStream);
    }

    public PrintFontRequest(String name, String hexData) {
        super(name, hexData);
    }

    /**
     * 只有文件名 (用于升级检查)
     */
    public PrintFontRequest(String name) {
        // Sets only the name and leaves file, stream and hex data null, so this instance serves
        // name checks; assembler would find no source here.
        setName(name);
    }

    @Override
    public PrintType printType() {
        return PrintType.PRINT_FONT;
    }

    @Override
    public void checkUpgradeFile(String name) throws MeterException {
        checkUpgradeFile(name, 1, MeterStateEnum.字库文件名无效);
    }
}
