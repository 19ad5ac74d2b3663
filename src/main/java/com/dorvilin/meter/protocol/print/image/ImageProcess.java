/*
 * Packs and unpacks pixels as RGB, reads and writes image files, and resizes. ImageBuilder uses
 * readImage while loading the source and writeImage while saving the target.
 */
package com.dorvilin.meter.protocol.print.image;

import com.dorvilin.meter.protocol.print.dither.ImageBuffer;

import java.io.File;

public interface ImageProcess {
    RGB readRGB(int pixel);
    RGB writeRGB(int redVal, int greenVal, int blueVal, int alphaVal);
    int writeRGB(RGB rgb);
    ImageBuffer readImage(File image);
    void writeImage(ImageBuffer image, File target);
    ImageBuffer compress(ImageBuffer image, int width, int height);
}
