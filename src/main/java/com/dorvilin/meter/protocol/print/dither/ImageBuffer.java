/*
 * Plain holder for an image's size and its pixel rows; copy() gives a new row structure, so pixels
 * can be rewritten without touching the source.
 */
package com.dorvilin.meter.protocol.print.dither;

import com.dorvilin.meter.protocol.print.image.RGB;

/**
 * 内存中的图像: 像素按 [y][x] 存放; 未写入的像素为 null
 */
public class ImageBuffer {
    private int width;
    private int height;
    private RGB[][] rgbs;

    public ImageBuffer(int width, int height, RGB[][] rgbs) {
        this.width = width;
        this.height = height;
        this.rgbs = rgbs;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public RGB[][] getRgbs() {
        return rgbs;
    }

    public void setRgbs(RGB[][] rgbs) {
        this.rgbs = rgbs;
    }

    /**
     * 宽高相同, 像素数组逐行复制 (RGB 不可变, 共用)
     */
    public ImageBuffer copy() {
        RGB[][] copy = new RGB[height][];
        for (int y = 0; y < height; y++) {
            // Cloning each row gives new arrays, so setting a pixel in the copy leaves the
            // original untouched.
            copy[y] = rgbs[y].clone();
        }
        return new ImageBuffer(width, height, copy);
    }
}
