/*
 * Holds a one-bit dot matrix of a given size and builds it from an ImageBuffer by thresholding
 * each pixel's red value.
 */
package com.dorvilin.meter.protocol.print.dither;

import com.dorvilin.meter.protocol.print.image.RGB;

/**
 * 1 bit 点阵: data 按行排列, 1 = 出点 (黑), 0 = 不出
 */
public class DitherVal {
    private int width;
    private int height;
    private int[] data;

    public DitherVal(int width, int height, int[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    /**
     * 黑白图 -> 点阵: 红值低于 128 出点; null 像素 (抖动算法不写的边框) 按白处理
     */
    public static DitherVal of(ImageBuffer image) {
        // One int per pixel, so the array length is width times height.
        int[] data = new int[image.getWidth() * image.getHeight()];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                RGB rgb = image.getRgbs()[y][x];
                // Row-major index: pixel (x=2, y=1) of an image 4 pixels wide goes to data[6].
                data[y * image.getWidth() + x] = rgb != null && rgb.getRI() < 128 ? 1 : 0;
            }
        }
        return new DitherVal(image.getWidth(), image.getHeight(), data);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int[] getData() {
        return data;
    }
}
