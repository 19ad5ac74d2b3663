/*
 * Lists the command types of a print job, each with a decimal code, the same code as two hex
 * digits and a label.
 */
package com.dorvilin.meter.protocol.print.em;

public enum ParaType {
    /**
     * hexVal is val in hex: 18 becomes "12", 20 becomes "14", and 10 becomes "0A".
     */
    String(18, "12", "字符串"),
    Bar_Code(20, "14", "条码"),
    Real_Time_Bitmap(21, "15", "即时位图"),
    Temp_Bitmap(22, "16", "暂存位图"),

    /**
     * Set_Draw_Site and Change_Bit_Line have the same code 16, "10", so a lookup by code cannot
     * tell them apart.
     */
    Set_Draw_Site(16, "10", "设置绘制位置"),
    Frame(10, "0A", "边框"),
    Print(4, "04", "打印"),
    Paper(5, "05", "走纸"),
    Cutting_Position(7, "07", "走纸切割位"),
    Change_Bit_Line(16, "10", "修改绘图标线"),

    Print_Line(23, "17", "指定函数打印");

    private Integer val;

    private String hexVal;

    private String description;

    ParaType(Integer val, String hexVal, String description) {
        this.val = val;
        this.hexVal = hexVal;
        this.description = description;
    }

    public Integer getVal() {
        return val;
    }

    public String getHexVal() {
        return hexVal;
    }

    public String getDescription() {
        return description;
    }
}
