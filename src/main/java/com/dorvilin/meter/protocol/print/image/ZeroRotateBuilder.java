/*
 * construct returns the source buffer's copy() without rotating it, so the output matches the
 * source image.
 */
package com.dorvilin.meter.protocol.print.image;

import com.dorvilin.meter.protocol.print.dither.ImageBuffer;

public class ZeroRotateBuilder extends RotateBuilder<ZeroRotateBuilder> {
    @Override
    protected ImageBuffer construct() {
        return super.getSourceBuffer().copy();
    }
}
