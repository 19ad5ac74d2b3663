/*
 * Turns an image into pure black and white by colour coverage. check rejects a null ratio before
 * the base checks, construct thresholds every pixel into a copy of the source, and ditherVal packs
 * the resulting target buffer.
 */
package com.dorvilin.meter.protocol.print.image;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.dither.DitherVal;
import com.dorvilin.meter.protocol.print.dither.ImageBuffer;
import com.dorvilin.meter.protocol.print.em.DotImage;

import java.util.Objects;

/**
 * 按颜色占比二值化: 像素的颜色占比 (1 - 灰度/255, 透明部分按白) 不低于 ratio 出点, 低于则不出
 */
public class ColorRatioBuilder extends DotplotBuilder<ColorRatioBuilder> {
    private Double ratio = ImageConstant.DEFAULT_RATIO;

    public ColorRatioBuilder() {
        setDotImage(DotImage.Color);
    }

    public ColorRatioBuilder addRatio(Double ratio) {
        this.ratio = ratio;
        return this;
    }

    @Override
    protected ColorRatioBuilder check() throws MeterException {
        if (Objects.isNull(ratio))
            throw new MeterException(MeterStateEnum.Color临界点百分比不存在);
        return super.check();
    }

    @Override
    protected ImageBuffer construct() {
        ImageBuffer source = getSourceBuffer();
        ImageBuffer target = source.copy();
        RGB[][] rgbs = target.getRgbs();
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                int g = DitherBuilder.gray(source.getRgbs()[y][x]);
                // Coverage is 1 - gray/255, and 0 means a printed dot. For example, gray 100 gives
                // about 0.61 and becomes 0 at ratio 0.5, while gray 200 gives about 0.22 and
                // becomes 255.
                int v = 1 - g / 255.0 >= ratio ? 0 : 255;
                rgbs[y][x] = getImageProcess().writeRGB(v, v, v, 255);
            }
        }
        return target;
    }

    @Override
    protected DitherVal ditherVal() {
        return DitherVal.of(getTargetBuffer());
    }
}
