/*
 * String print component. compile emits the type code, direction, a zero flag byte, grid, a font
 * value, four two-byte coordinates and the encoded text. Two setter families write the same
 * fields: the set_ and setStartX style returns the component as T for chaining, while the plain
 * setters return nothing. Null coordinates encode as zero and null content as empty text, so a
 * bare instance still compiles.
 */
package com.dorvilin.meter.protocol.print.entity.para;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.protocol.model.TradeContent;
import com.dorvilin.meter.protocol.print.em.Dir;
import com.dorvilin.meter.protocol.print.em.Grid;
import com.dorvilin.meter.protocol.print.em.ParaType;

import java.nio.charset.Charset;

/**
 * 字符串部件: 12 | 方向 | 标志 | 对齐 | 字体 | x | y | 宽 | 高 | 文本 | 00 (同 PrintDataRequest.Input_String);
 * 无字符串标志, 字体取 TMS 28, 同行构造。设置方法声明 MeterException, 供子类限制参数
 */
public class StringPara<T extends StringPara> extends Para {

    /**
     * With direction ZERO and the default grid preset, only text and coordinates need setting.
     */
    private Dir dir = Dir.ZERO;
    private Grid grid = Grid.Defaul_Grid;
    private Integer start_x;
    private Integer start_y;
    private Integer offset_x;
    private Integer offset_y;
    private String content;

    public StringPara() {
        super(ParaType.String);
    }

    @Override
    public StringBuffer compile(Charset charset) {
        // Append order is the wire layout, so moving one append shifts every later field. The null
        // list yields a "00" flag byte. The font value is read from the GlobalPara singleton on
        // every compile, so later changes there reach later compiles.
        return super.compile(charset)
                .append(dir.getHexVal())
                .append(compileStrPara(null))
                .append(grid.getHexVal())
                .append(TradeContent.printCalculate_getX2(GlobalPara.getInstance().getTMS(28)))
                .append(to2ByteHex(start_x))
                .append(to2ByteHex(start_y))
                .append(to2ByteHex(offset_x))
                .append(to2ByteHex(offset_y))
                .append(TradeContent.printCalculate_GetTextHex(content == null ? "" : content, charset));
    }

    public T set_Dir(Dir dir) throws MeterException {
        this.dir = dir;
        // The unchecked cast returns this as T, which matches only when T is the concrete subclass
        // being built.
        return (T) this;
    }

    public T set_Grid(Grid grid) throws MeterException {
        this.grid = grid;
        return (T) this;
    }

    public T setStartX(Integer start_x) throws MeterException {
        this.start_x = start_x;
        return (T) this;
    }

    public T setStartY(Integer start_y) throws MeterException {
        this.start_y = start_y;
        return (T) this;
    }

    public T setOffsetX(Integer offset_x) throws MeterException {
        this.offset_x = offset_x;
        return (T) this;
    }

    public T setOffsetY(Integer offset_y) throws MeterException {
        this.offset_y = offset_y;
        return (T) this;
    }

    /**
     * Unlike the other chaining setters, this one declares no MeterException.
     */
    public T set_Content(String content) {
        this.content = content;
        return (T) this;
    }

    public void setDir(Dir dir) throws MeterException {
        this.dir = dir;
    }

    public void setGrid(Grid grid) throws MeterException {
        this.grid = grid;
    }

    public void setStart_x(Integer start_x) throws MeterException {
        this.start_x = start_x;
    }

    public void setStart_y(Integer start_y) throws MeterException {
        this.start_y = start_y;
    }

    public void setOffset_x(Integer offset_x) throws MeterException {
        this.offset_x = offset_x;
    }

    public void setOffset_y(Integer offset_y) throws MeterException {
        this.offset_y = offset_y;
    }

    public void setContent(String content) throws MeterException {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
