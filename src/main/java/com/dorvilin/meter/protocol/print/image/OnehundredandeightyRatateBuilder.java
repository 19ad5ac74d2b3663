/*
 * Rotates the source a half turn into a new buffer of the same size. Pixel (x, y) moves to (w - 1
 * - x, h - 1 - y), so in a 4x2 image (0, 0) lands at (3, 1). Pixel references are reused rather
 * than copied.
 */
package com.dorvilin.meter.protocol.print.image;

import com.dorvilin.meter.protocol.print.dither.ImageBuffer;

/**
 * 旋转 180°
 */
public class OnehundredandeightyRatateBuilder extends RotateBuilder<OnehundredandeightyRatateBuilder> {
    @Override
    protected ImageBuffer construct() {
        ImageBuffer source = super.getSourceBuffer();
        int w = source.getWidth();
        int h = source.getHeight();
        RGB[][] rgbs = new RGB[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                rgbs[h - 1 - y][w - 1 - x] = source.getRgbs()[y][x];
            }
        }
        return new ImageBuffer(w, h, rgbs);
    }
}
