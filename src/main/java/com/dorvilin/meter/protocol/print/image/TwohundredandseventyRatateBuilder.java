/*
 * Rotates the source pixel grid by copying each pixel into a new array whose outer dimension is
 * the old width, then wraps it with width and height swapped.
 */
package com.dorvilin.meter.protocol.print.image;

import com.dorvilin.meter.protocol.print.dither.ImageBuffer;

/**
 * 旋转 顺时针 270° (逆时针 90°): 宽高互换
 */
public class TwohundredandseventyRatateBuilder extends RotateBuilder<TwohundredandseventyRatateBuilder> {
    @Override
    protected ImageBuffer construct() {
        ImageBuffer source = super.getSourceBuffer();
        int w = source.getWidth();
        int h = source.getHeight();
        RGB[][] rgbs = new RGB[w][h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Source row y, column x lands at row w-1-x, column y: in a 3-wide image, pixel
                // (y=0, x=0) moves to row 2, column 0.
                rgbs[w - 1 - x][y] = source.getRgbs()[y][x];
            }
        }
        return new ImageBuffer(h, w, rgbs);
    }
}
