/*
 * Applies Jarvis–Judice–Ninke error diffusion. Each pixel's input value plus accumulated error is
 * thresholded to 0 or 255. The error is spread over two pixels to the right and five in each of
 * the next two rows, with weights out of 48 (7+5+3+5+7+5+3+1+3+5+3+1). One overload reads the red
 * channel of a BufferedImage and the other reads getRI() of an ImageBuffer, and both use the same
 * arithmetic. The two edge columns on each side and the last two rows are never written.
 */
package com.dorvilin.meter.protocol.print.dither.algorithm;

import com.dorvilin.meter.protocol.print.dither.IDithering;
import com.dorvilin.meter.protocol.print.dither.ImageBuffer;
import com.dorvilin.meter.protocol.print.image.ImageProcess;
import com.dorvilin.meter.protocol.print.image.RGB;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * 抖动 JarvisJudiceNinke
 */
public class JarvisJudiceNinke implements IDithering {
    @Override
    public BufferedImage dither(BufferedImage img, int threshold) {
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        int w = img.getWidth();
        int h = img.getHeight();
        int e= 0;
        int g = 0;
        int a = 0;
        int r = 0;
        // Indexed [x][y] and holds the error received by each pixel so far.
        int[][] gs = new int[w][h];
        // The row loop stops two rows early because the kernel writes up to y+2, and the columns
        // start at 2 and end at w-3 because it reaches x±2.
        for (int y = 0; y < h - 2; y++) {
            for (int x = 2; x < w - 2; x++) {
                int rgb = img.getRGB(x, y);
                Color c = new Color(rgb, true);
                a = c.getAlpha();
                g = r = c.getRed();
                // A pixel whose value plus error equals threshold goes white, because only a
                // strictly lower sum turns black.
                if (g + gs[x][y] < threshold) {
                    e = g + gs[x][y];
                    g = 0;
                } else {
                    e = g + gs[x][y] - 255;
                    g = 255;
                }
                /**
                 *  X   7   5
                 * 3   5   7   5   3
                 * 1   3   5   3   1
                 */
                gs[x + 1][y    ] += e * 7 / 48;
                gs[x + 2][y    ] += e * 5 / 48;
                gs[x - 2][y + 1] += e * 3 / 48;
                gs[x - 1][y + 1] += e * 5 / 48;
                gs[x  ][y + 1] += e * 7 / 48;
                gs[x + 1][y + 1] += e * 5 / 48;
                gs[x + 2][y + 1] += e * 3 / 48;
                gs[x - 2][y + 2] += e * 1 / 48;
                gs[x - 1][y + 2] += e * 3 / 48;
                gs[x  ][y + 2] += e * 5 / 48;
                gs[x + 1][y + 2] += e * 3 / 48;
                gs[x + 2][y + 2] += e * 1 / 48;
                // A TYPE_INT_RGB image drops the alpha given here.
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
        for (int y = 0; y < h - 2; y++) {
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
                 *  X   7   5
                 * 3   5   7   5   3
                 * 1   3   5   3   1
                 */
                gs[x + 1][y    ] += e * 7 / 48;
                gs[x + 2][y    ] += e * 5 / 48;
                gs[x - 2][y + 1] += e * 3 / 48;
                gs[x - 1][y + 1] += e * 5 / 48;
                gs[x  ][y + 1] += e * 7 / 48;
                gs[x + 1][y + 1] += e * 5 / 48;
                gs[x + 2][y + 1] += e * 3 / 48;
                gs[x - 2][y + 2] += e * 1 / 48;
                gs[x - 1][y + 2] += e * 3 / 48;
                gs[x  ][y + 2] += e * 5 / 48;
                gs[x + 1][y + 2] += e * 3 / 48;
                gs[x + 2][y + 2] += e * 1 / 48;
                rgbs[y][x] = imageProcess.writeRGB(g, g, g, rgb.getAlpha());
            }
        }
        return out;
    }
}
