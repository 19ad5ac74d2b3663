/*
 * Extends the image build flow for dot-plot output. A subclass must set a DotImage before build.
 * After construct, the ditherVal hook runs once and its value is cached for getDitherVal.
 */
package com.dorvilin.meter.protocol.print.image;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.dither.DitherVal;
import com.dorvilin.meter.protocol.print.em.DotImage;

import java.util.Objects;

public abstract class DotplotBuilder<T extends DotplotBuilder> extends ImageBuilder<T> {
    private DotImage dotImage;
    private DitherVal ditherVal;

    @Override
    protected T check() throws MeterException {
        if(Objects.isNull(dotImage))
            throw new MeterException(MeterStateEnum.点图处理方式无效);
        return super.check();
    }

    @Override
    protected T after() throws MeterException {
        // Computed before super.after writes any target file, so the value is set even when no
        // target was given.
        this.ditherVal = ditherVal();
        return super.after();
    }

    protected abstract DitherVal ditherVal();

    protected void setDotImage(DotImage dotImage) {
        this.dotImage = dotImage;
    }

    public DitherVal getDitherVal() {
        return ditherVal;
    }
}
