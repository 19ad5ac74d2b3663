/*
 * Converts the source to dithered black and white. check resolves the chosen algorithm into an
 * IDithering instance, construct turns a copy of the source into opaque gray and passes it with
 * the threshold to that instance, and ditherVal packs the target buffer. check must run before
 * construct, since dithering stays null until then.
 */
package com.dorvilin.meter.protocol.print.image;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.dither.DitherEnum;
import com.dorvilin.meter.protocol.print.dither.DitherVal;
import com.dorvilin.meter.protocol.print.dither.IDithering;
import com.dorvilin.meter.protocol.print.dither.ImageBuffer;
import com.dorvilin.meter.protocol.print.dither.algorithm.Burkes;
import com.dorvilin.meter.protocol.print.dither.algorithm.JarvisJudiceNinke;
import com.dorvilin.meter.protocol.print.dither.algorithm.Sierra;
import com.dorvilin.meter.protocol.print.dither.algorithm.Stucki;
import com.dorvilin.meter.protocol.print.dither.algorithm.TwoRowSierra;
import com.dorvilin.meter.protocol.print.em.DotImage;

import java.util.Objects;

/**
 * 抖动: 先转灰度 (算法只读红值), 再按所选算法与阈值处理; 未设置时 burkes / 128
 */
public class DitherBuilder extends DotplotBuilder<DitherBuilder> {
    private DitherEnum dither = DitherEnum.burkes;
    private Integer threshold = ImageConstant.DEFAIL_THRESHOLD;
    private IDithering dithering;

    public DitherBuilder() {
        setDotImage(DotImage.Dither);
    }

    public DitherBuilder addDither(DitherEnum dither) {
        this.dither = dither;
        return this;
    }

    public DitherBuilder addThreshold(Integer threshold) {
        this.threshold = threshold;
        return this;
    }

    @Override
    protected DitherBuilder check() throws MeterException {
        // A null algorithm and a null threshold each have their own state and are rejected before
        // any algorithm is built.
        if (Objects.isNull(dither))
            throw new MeterException(MeterStateEnum.Dither算法不存在);
        if (Objects.isNull(threshold))
            throw new MeterException(MeterStateEnum.Dither临界值不存在);
        switch (dither) {
            case burkes: dithering = new Burkes(); break;
            case jarvisJudiceNinke: dithering = new JarvisJudiceNinke(); break;
            case sierra: dithering = new Sierra(); break;
            case twoRowSierra: dithering = new TwoRowSierra(); break;
            case stucki: dithering = new Stucki(); break;
            // A non-null value outside these five cases falls to default and raises the
            // invalid-algorithm state.
            default: throw new MeterException(MeterStateEnum.Dither算法无效);
        }
        return super.check();
    }

    @Override
    protected ImageBuffer construct() {
        ImageBuffer gray = getSourceBuffer().copy();
        RGB[][] rgbs = gray.getRgbs();
        for (int y = 0; y < gray.getHeight(); y++) {
            for (int x = 0; x < gray.getWidth(); x++) {
                int g = gray(rgbs[y][x]);
                // Writing alpha 255 means transparency is already blended into the gray before the
                // algorithm sees the pixel.
                rgbs[y][x] = getImageProcess().writeRGB(g, g, g, 255);
            }
        }
        return dithering.dither(gray, getImageProcess(), threshold);
    }

    @Override
    protected DitherVal ditherVal() {
        return DitherVal.of(getTargetBuffer());
    }

    /**
     * 灰度 (0.299 R + 0.587 G + 0.114 B), 按透明度与白色混合; null 为白
     */
    static int gray(RGB rgb) {
        if (rgb == null) return 255;
        // Integer weights per thousand; for example, pure red (255, 0, 0) gives 255*299/1000 = 76.
        int g = (rgb.getRI() * 299 + rgb.getGI() * 587 + rgb.getBI() * 114) / 1000;
        // Blends toward white by alpha: alpha 255 keeps the gray, alpha 0 gives 255, and gray 76
        // at alpha 128 gives (76*128 + 255*127)/255 = 165.
        return (g * rgb.getAlpha() + 255 * (255 - rgb.getAlpha())) / 255;
    }
}
