/*
 * Scales the source image by one factor on both axes, then hands the computed size to the
 * inherited compress step, which builds the resized buffer.
 */
package com.dorvilin.meter.protocol.print.image;

import com.dorvilin.meter.protocol.print.dither.ImageBuffer;

/**
 * 按比例压缩: 宽高各乘 rate, 四舍五入, 至少 1 像素
 */
public class ProportionCompressBuilder extends CompressBuilder<ProportionCompressBuilder> {
    private double rate = 1;

    public ProportionCompressBuilder addRate(double rate) {
        this.rate = rate;
        return this;
    }

    @Override
    protected ImageBuffer construct() {
        // For example, a 384×100 source at rate 0.5 gives 192×50, while at rate 0.001 both sides
        // round to 0 and are raised to 1.
        super.setWidth(Math.max(1, (int) Math.round(getSourceBuffer().getWidth() * rate)));
        super.setHeight(Math.max(1, (int) Math.round(getSourceBuffer().getHeight() * rate)));
        return super.construct();
    }
}
