/*
 * Converts an image to black and white, either as an AWT image or as an ImageBuffer, with
 * threshold splitting each pixel into 0 or 255.
 */
package com.dorvilin.meter.protocol.print.dither;

import com.dorvilin.meter.protocol.print.image.ImageProcess;

import java.awt.image.BufferedImage;

public interface IDithering {

    BufferedImage dither(BufferedImage img, int threshold);

    ImageBuffer dither(ImageBuffer origin, ImageProcess imageProcess, int threshold);
}
