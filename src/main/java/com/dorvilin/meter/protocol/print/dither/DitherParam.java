/*
 * Bundles the image conversion settings: a DotImage mode, the dithering algorithm, the threshold
 * and a ratio. The constructors that take an algorithm switch the mode to Dither, and the ratio
 * constructor keeps Color. The no-argument constructor keeps every default: Color mode, burkes,
 * the default threshold and the default ratio.
 */
package com.dorvilin.meter.protocol.print.dither;

import com.dorvilin.meter.protocol.print.em.DotImage;
import com.dorvilin.meter.protocol.print.image.ImageConstant;

@Deprecated
public class DitherParam {

    private DotImage dotImage = DotImage.Color;
    private DitherEnum ditherEnum = DitherEnum.burkes;
    private Integer ditherThreshold = ImageConstant.DEFAIL_THRESHOLD;
    private double ratio = ImageConstant.DEFAULT_RATIO;

    public DitherParam(){

    }

    public DitherParam(DitherEnum ditherEnum){
        this(ditherEnum,ImageConstant.DEFAIL_THRESHOLD);
    }

    /**
     * ratio stays at its default here.
     */
    public DitherParam(DitherEnum ditherEnum, Integer ditherThreshold){
        this.dotImage = DotImage.Dither;
        this.ditherEnum = ditherEnum;
        this.ditherThreshold = ditherThreshold;
    }

    /**
     * ditherEnum and ditherThreshold keep their defaults, burkes and the default threshold.
     */
    public DitherParam(double ratio){
        this.dotImage = DotImage.Color;
        this.ratio = ratio;
    }

    public DotImage getDotImage() {
        return dotImage;
    }

    public void setDotImage(DotImage dotImage) {
        this.dotImage = dotImage;
    }

    public DitherEnum getDitherEnum() {
        return ditherEnum;
    }

    public void setDitherEnum(DitherEnum ditherEnum) {
        this.ditherEnum = ditherEnum;
    }

    public Integer getDitherThreshold() {
        return ditherThreshold;
    }

    public void setDitherThreshold(Integer ditherThreshold) {
        this.ditherThreshold = ditherThreshold;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

}
