/*
 * Applies Burkes error diffusion. Each pixel's input value plus the error already pushed into it
 * is compared with threshold and becomes 0 or 255. The leftover error is spread to two pixels to
 * the right and five in the next row, with weights out of 32 (8+4+2+4+8+4+2). Both overloads share
 * this arithmetic: one reads the red channel of a BufferedImage, the other reads getRI() of an
 * ImageBuffer. The two left and right columns and the last row are never written, so they stay
 * black in the TYPE_INT_RGB output and null in the ImageBuffer output.
 */
package com.dorvilin.meter.protocol.print.dither.algorithm;

import com.dorvilin.meter.protocol.print.dither.IDithering;
import com.dorvilin.meter.protocol.print.dither.ImageBuffer;
import com.dorvilin.meter.protocol.print.image.ImageProcess;
import com.dorvilin.meter.protocol.print.image.RGB;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * 抖动 Burkes
 */
public class Burkes implements IDithering {
    @Override
    public BufferedImage dither(BufferedImage img, int threshold) {
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        int w = img.getWidth();
        int h = img.getHeight();
        int e= 0;
        int g = 0;
        int a = 0;
        int r = 0;
        // Indexed [x][y] and holds the error diffused into each pixel from pixels already
        // processed.
        int[][] gs = new int[w][h];

        // The bounds keep the kernel's x-2..x+2 and y+1 reads inside the arrays.
        for (int y = 0; y < h - 1; y++) {
            for (int x = 2; x < w - 2; x++) {
                int rgb = img.getRGB(x, y);
                Color c = new Color(rgb, true);
                a = c.getAlpha();
                g = r = c.getRed();
                // For example, with threshold 128, red 100 and incoming error 10, the sum 110 is
                // below 128, so the pixel goes black and e is 110.
                if (g + gs[x][y] < threshold) {
                    e = g + gs[x][y];
                    g = 0;
                } else {
                    e = g + gs[x][y] - 255;
                    g = 255;
                }
                /**
                 * X   8   4
                 * 2   4   8   4   2
                 */
                gs[x + 1][y    ] += e * 8 / 32;
                gs[x + 2][y    ] += e * 4 / 32;
                gs[x - 2][y + 1] += e * 2 / 32;
                gs[x - 1][y + 1] += e * 4 / 32;
                gs[x  ][y + 1] += e * 8 / 32;
                gs[x + 1][y + 1] += e * 4 / 32;
                gs[x + 2][y + 1] += e * 2 / 32;
                // The alpha is carried into Color, but a TYPE_INT_RGB image does not store it.
                Color color = new Color(g, g, g, a);
                out.setRGB(x, y, color.getRGB());
            }
        }
        return out;
    }

    @Override
    public ImageBuffer dither(ImageBuffer origin, ImageProcess imageProcess, int threshold) {
        int w = origin.getWidth();
        int h = origin.getHeight();
        int e= 0;
        int g = 0;
        int[][] gs = new int[w][h];
        RGB[][] rgbs = new RGB[h][w];
        ImageBuffer out = origin.copy();
        out.setRgbs(rgbs);
        for (int y = 0; y < h - 1; y++) {
            for (int x = 2; x < w - 2; x++) {
                RGB rgb = origin.getRgbs()[y][x];
                g = rgb.getRI();
                if (g + gs[x][y] < threshold) {
                    e = g + gs[x][y];
                    g = 0;
                } else {
                    e = g + gs[x][y] - 255;
                    g = 255;
                }
                /**
                 * X   8   4
                 * 2   4   8   4   2
                 */
                gs[x + 1][y    ] += e * 8 / 32;
                gs[x + 2][y    ] += e * 4 / 32;
                gs[x - 2][y + 1] += e * 2 / 32;
                gs[x - 1][y + 1] += e * 4 / 32;
                gs[x  ][y + 1] += e * 8 / 32;
                gs[x + 1][y + 1] += e * 4 / 32;
                gs[x + 2][y + 1] += e * 2 / 32;
                rgbs[y][x] = imageProcess.writeRGB(g, g, g, rgb.getAlpha());
            }
        }
        return out;
    }
}
