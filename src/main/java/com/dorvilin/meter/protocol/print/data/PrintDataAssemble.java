/*
 * Turns parsed template lines into printer hex. Each line is filled from the PrintVal and compiled
 * as a string part spanning the full paper width in dots, followed by a print command. The result
 * ends with a cutting command.
 */
package com.dorvilin.meter.protocol.print.data;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.protocol.print.entity.para.CuttingPosition;
import com.dorvilin.meter.protocol.print.entity.para.PrintPara;
import com.dorvilin.meter.protocol.print.entity.para.StringPara;

import java.nio.charset.Charset;
import java.util.List;

/**
 * 模板组装: 每个片段为一个字符串部件 (整行宽, 高 256, 同 Input_String) 加打印 (04), 最后切纸 (07)
 */
public class PrintDataAssemble {
    private final Charset charset;
    private final List<PrintDataParse.PrintPart> printParts;
    private final PrintVal printVal;

    public PrintDataAssemble(Charset charset, List<PrintDataParse.PrintPart> printParts, PrintVal printVal) {
        this.charset = charset;
        this.printParts = printParts;
        this.printVal = printVal;
    }

    public String assemble() throws MeterException {
        int width = GlobalPara.getInstance().getTMS(27);
        // Width times 8 gives dots; a width of 0 falls back to 48, which gives 384 dots.
        int dots = (width != 0 ? width : 48) * 8;
        StringBuilder hex = new StringBuilder();
        for (PrintDataParse.PrintPart part : printParts) {
            hex.append(new StringPara<>().set_Content(part.fill(printVal)).setStartX(0).setStartY(0)
                    .setOffsetX(dots).setOffsetY(256).compile(charset));
            hex.append(new PrintPara().compile(charset));
        }
        return hex.append(new CuttingPosition().compile(charset)).toString();
    }
}
