/*
 * A string parameter with a fixed layout that prints multi-line text as one block per line. The
 * constructor presets the direction, origin and area. The override setters then refuse to change
 * them, and the grid may only be one of the three upper grids. Content is given through the
 * inherited set_Content, because setContent is blocked here. compile splits the content on
 * newlines and emits one compiled string block per line, separating the blocks with the Print
 * code.
 */
package com.dorvilin.meter.protocol.print.entity.para;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.em.Dir;
import com.dorvilin.meter.protocol.print.em.Grid;
import com.dorvilin.meter.protocol.print.em.ParaType;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StringAutoLinePara extends StringPara<StringAutoLinePara> {


    /**
     * These are the only grids set_Grid and setGrid accept.
     */
    private final static List<Grid> DEFULT_GRIDS = Arrays.asList(
            Grid.Upper_Left_Grid,
            Grid.Upper_Middle_Grid,
            Grid.Upper_Right_Grid
    );

    /**
     * Presets grid Upper_Middle_Grid, origin 0,0 and area 384 by 256.
     */
    public StringAutoLinePara() {
        try {
            // Calls go through super so they reach StringPara's setters and bypass the overrides
            // below, which would throw.
            super.setDir(Dir.ZERO);
            super.set_Grid(Grid.Upper_Middle_Grid);
            super.setStartX(0);
            super.setStartY(0);
            super.setOffsetX(384);
            super.setOffsetY(256);
        } catch (MeterException e) {
           e.printStackTrace();
        }
    }

    @Override
    public StringAutoLinePara set_Dir(Dir dir) throws MeterException {
        throw new MeterException(MeterStateEnum.参数不支持);
    }

    @Override
    public StringAutoLinePara set_Grid(Grid grid) throws MeterException {
        if (!DEFULT_GRIDS.contains(grid)) {
            throw new MeterException(MeterStateEnum.参数不支持);
        }
        return super.set_Grid(grid);
    }

    @Override
    public StringAutoLinePara setStartX(Integer start_x) throws MeterException {
        throw new MeterException(MeterStateEnum.参数不支持);
    }

    @Override
    public StringAutoLinePara setStartY(Integer start_y) throws MeterException {
        throw new MeterException(MeterStateEnum.参数不支持);
    }

    @Override
    public StringAutoLinePara setOffsetX(Integer offset_x) throws MeterException {
        throw new MeterException(MeterStateEnum.参数不支持);
    }

    @Override
    public StringAutoLinePara setOffsetY(Integer offset_y) throws MeterException {
        throw new MeterException(MeterStateEnum.参数不支持);
    }

    @Override
    public void setDir(Dir dir) throws MeterException {
        throw new MeterException(MeterStateEnum.参数不支持);
    }

    @Override
    public void setGrid(Grid grid) throws MeterException {
        if (!DEFULT_GRIDS.contains(grid)) {
            throw new MeterException(MeterStateEnum.参数不支持);
        }
        super.setGrid(grid);
    }

    @Override
    public void setStart_x(Integer start_x) throws MeterException {
        throw new MeterException(MeterStateEnum.参数不支持);
    }

    @Override
    public void setStart_y(Integer start_y) throws MeterException {
        throw new MeterException(MeterStateEnum.参数不支持);
    }

    @Override
    public void setOffset_x(Integer offset_x) throws MeterException {
        throw new MeterException(MeterStateEnum.参数不支持);
    }

    @Override
    public void setOffset_y(Integer offset_y) throws MeterException {
        throw new MeterException(MeterStateEnum.参数不支持);
    }

    @Override
    public void setContent(String content) throws MeterException {
        throw new MeterException(MeterStateEnum.参数不支持);
    }

    @Override
    public StringBuffer compile(Charset charset) {
        StringBuffer buffer = new StringBuffer();
        // Blank or null content yields an empty buffer.
        if (StringUtils.isNotBlank(super.getContent())) {
            String contentSource = super.getContent();
            // split drops trailing empty strings, so "A\n" gives one line, while "A\n\nB" gives
            // three, the middle one empty.
            String[] contentArr = contentSource.split("\n");
            if (contentArr != null && contentArr.length > 0) {
                for (String content : contentArr) {
                    try {
                        // Temporarily swaps in the single line through the parent setter, so the
                        // parent's compile serialises just that line.
                        super.setContent(content);
                    } catch (MeterException e) {
                        e.printStackTrace();
                    }
                    // For "AB\nCD" the buffer holds compile("AB") + Print code + compile("CD") +
                    // Print code.
                    buffer.append(super.compile(charset)).append(ParaType.Print.getHexVal());
                }
                // Restores the full multi-line text so that the getter and later compiles see the
                // original content.
                super.set_Content(contentSource);
                // Cuts the last two hex characters from the buffer, removing the tail after the
                // final line so no trailing separator is left.
                buffer = new StringBuffer(buffer.substring(0,buffer.length()-2));
            }
        }
        return buffer;
    }
}
