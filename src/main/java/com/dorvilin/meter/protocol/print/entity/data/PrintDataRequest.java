/*
 * Builds the payload of a print-data request in one of two ways: a hex line stream built up by the
 * Input_* builders, or a list of Para objects compiled by PrintUtils. The builders add text,
 * bitmap, barcode and QR blocks to data through Add_Line_Data, which also turns on line mode;
 * assembler then wraps that stream with a width header and an end marker. When data is blank the
 * paras list is compiled instead, so the two forms never mix in one payload. initWidthDot ties
 * each block header to the configured printer width.
 */
package com.dorvilin.meter.protocol.print.entity.data;

import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.protocol.model.TradeContent;
import com.dorvilin.meter.protocol.print.em.PrintType;
import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.entity.para.CuttingPosition;
import com.dorvilin.meter.protocol.print.entity.para.Para;
import com.dorvilin.meter.protocol.print.entity.para.PrintPara;
import com.dorvilin.meter.utils.PrintUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PrintDataRequest<T extends PrintDataResponse> extends PrintRequest<PrintDataResponse> {

    /**
     * Starts empty so assembler can test it with isNotBlank; after setData(null), assembler falls
     * back to paras and Add_Line_Data resets it to "".
     */
    private String data = "";
    private List<Para> paras;
    /**
     * Set only by Add_Line_Data; setData alone leaves it false, so raw data is sent without the
     * width header and end marker.
     */
    private boolean linePrint = false;

    @Override
    public PrintType printType() {
        return PrintType.PRINT_DATA;
    }

    @Override
    public StringBuffer assembler() {
        // Line data is wrapped with the width header and "07" end on each call; the field keeps
        // the bare lines, so every call gives the same payload.
        String data = this.data;
        if (linePrint && StringUtils.isNotBlank(data)) {
            data = Input_InitWidth() + data + Input_End();
        }
        // Non-blank data wins: paras are compiled only when data is blank.
        return StringUtils.isNotBlank(data) ? super.assembler().append(data) : super.assembler().append(PrintUtils.compile(paras));
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<Para> getParas() {
        return paras;
    }

    public void setParas(List<Para> paras) {
        this.paras = paras;
    }

    /**
     * Creates the list on first use, so a request built only through addPara never has a null
     * list.
     */
    public PrintDataRequest addPara(Para para) {
        if (paras == null) {
            paras = new ArrayList<>();
        }
        paras.add(para);
        return this;
    }

    /**
     * Empties paras but leaves data and linePrint as they are, so line data still takes precedence
     * in assembler.
     */
    public PrintDataRequest clear() {
        if (paras!=null){
            paras.clear();
        }
        return this;
    }

    public PrintDataRequest addPrintPoint() {
        return addPara(new PrintPara());
    }

    public PrintDataRequest addPrintCutPoint() {
        return addPara(new CuttingPosition());
    }

    /**
     * Adds the print point before the cut position; PrintUtils.compile receives them in that
     * order.
     */
    public PrintDataRequest addPrintPointAndCutPoint() {
        return addPrintPoint().addPrintCutPoint();
    }


    /**
     * Dot width used in block headers: TMS(27) * 8, with 0 read as 48 (384 dots). Builders read it
     * when called; assembler's Input_InitWidth sets it again.
     */
    private int initWidthDot = (GlobalPara.getInstance().getTMS(27) != 0 ? GlobalPara.getInstance().getTMS(27) : 48) * 8;

    /**
     * Appends each fragment in order onto data; a null array adds nothing, and linePrint turns on
     * once data is non-blank.
     */
    private PrintDataRequest<T> Add_Line_Data(String... data) {
        if (this.data == null) {
            this.data = "";
        }
        if (data != null) {
            for (String datum : data) {
                this.data = this.data + datum;
            }
        }
        if (StringUtils.isNotBlank(this.data)) {
            linePrint = true;
        }
        return this;
    }

    /**
     * Returns "03" plus the width formatted by printCalculate_getX2; with TMS(27) at 0, width 48
     * gives initWidthDot 384.
     */
    private String Input_InitWidth() {
        int width = GlobalPara.getInstance().getTMS(27);
        width = width != 0 ? width : 48;
        initWidthDot = width * 8;
        return "03" + TradeContent.printCalculate_getX2(width);
    }

    private String Input_End() {
        return "07";
    }

    /**
     * Bitmap block: "16", a fixed layout prefix, the dot width, "0001", then the bitmap value from
     * printCalculate_getX4 and the closing "04".
     */
    public PrintDataRequest<T> Input_Bitmap(int bitmap) {
        String mapInfo = "0000020000000000" + TradeContent.printCalculate_getX4(initWidthDot) + "0001";
        return Add_Line_Data("16" + mapInfo + TradeContent.printCalculate_getX4(bitmap) + "04");
    }

    /**
     * Each non-blank column becomes its own "12" text block whose header holds column code 01, 02
     * or 03 for left, mid and right, the font and the dot width; head "0020" is used when
     * multiLine is set. A closing "04" is always added, even when all three columns are blank.
     */
    public PrintDataRequest<T> Input_String(String left, String mid, String right, int font, boolean multiLine) {
        String head = multiLine ? "0020" : "0000";
        // Built once and shared by the three columns, so they all use the same font and width.
        String end = TradeContent.printCalculate_getX2(font) + "00000000" + TradeContent.printCalculate_getX4(initWidthDot) + "0001";
        if (StringUtils.isNotBlank(left)) {
            String mapInfo = head + "01" + end;
            Add_Line_Data("12" + mapInfo + TradeContent.printCalculate_GetTextHex(left));
        }
        if (StringUtils.isNotBlank(mid)) {
            String mapInfo = head + "02" + end;
            Add_Line_Data("12" + mapInfo + TradeContent.printCalculate_GetTextHex(mid));
        }
        if (StringUtils.isNotBlank(right)) {
            String mapInfo = head + "03" + end;
            Add_Line_Data("12" + mapInfo + TradeContent.printCalculate_GetTextHex(right));
        }
        return Add_Line_Data("04");
    }

    /**
     * Overloads without a font argument take it from TMS(28).
     */
    public PrintDataRequest<T> Input_String(String left, String mid, String right) {
        return Input_String(left, mid, right, GlobalPara.getInstance().getTMS(28), false);
    }

    public PrintDataRequest<T> Input_String(String left, String mid, String right, int font) {
        return Input_String(left, mid, right, font, false);
    }

    public PrintDataRequest<T> Input_String(String left, String mid, String right, boolean multiLine) {
        return Input_String(left, mid, right, GlobalPara.getInstance().getTMS(28), multiLine);
    }

    /**
     * Prints a single space in the left column, giving a blank line.
     */
    public PrintDataRequest<T> Input_String() {
        return Input_String(" ", null, null, GlobalPara.getInstance().getTMS(28), false);
    }

    public PrintDataRequest<T> Input_String(String content, boolean multiLine) {
        return Input_String(content, null, null, GlobalPara.getInstance().getTMS(28), multiLine);
    }

    public PrintDataRequest<T> Input_String(String content, int font, boolean multiLine) {
        return Input_String(content, null, null, font, multiLine);
    }

    /**
     * content bytes come from String.getBytes() in the platform default charset; barcodeType is
     * inserted as given between the layout header and the data.
     */
    public PrintDataRequest<T> Input_Barcode(String content, String barcodeType) {
        String mapInfo = "0000020000000000" + TradeContent.printCalculate_getX4(initWidthDot) + "0001";
        return Add_Line_Data("14" + mapInfo + barcodeType + TradeContent.printCalculate_GetBarcodeHex(content.getBytes()) + "04");
    }

    /**
     * A QR code is a barcode block with a fixed type string.
     */
    public PrintDataRequest<T> Input_QR(String content) {
        return Input_Barcode(content, "0B01030500000000");
    }

}
