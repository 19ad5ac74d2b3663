/*
 * Applies Sierra error diffusion. Each pixel's input value plus accumulated error becomes 0 or 255
 * against threshold. The error goes to two pixels to the right, five in the next row and three in
 * the row after, with weights out of 32 (5+3+2+4+5+4+2+2+3+2). The BufferedImage overload reads
 * the red channel and the ImageBuffer overload reads getRI(), and both share the same arithmetic.
 * The two outer columns on each side and the last two rows stay unwritten.
 */
package com.dorvilin.meter.protocol.print.dither.algorithm;

import com.dorvilin.meter.protocol.print.dither.IDithering;
import com.dorvilin.meter.protocol.print.dither.ImageBuffer;
import com.dorvilin.meter.protocol.print.image.ImageProcess;
import com.dorvilin.meter.protocol.print.image.RGB;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * 抖动 Sierra
 */
public class Sierra implements IDithering {
    @Override
    public BufferedImage dither(BufferedImage img, int threshold) {
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        int w = img.getWidth();
        int h = img.getHeight();
        int e= 0;
        int g = 0;
        int a = 0;
        int r = 0;
        // Indexed [x][y] and holds the error pushed into each pixel by earlier ones.
        int[][] gs = new int[w][h];
        // Stopping two rows short keeps the y+2 writes inside gs, and the x range keeps the x±2
        // writes inside it.
        for (int y = 0; y < h - 2; y++){
            for (int x = 2; x < w - 2; x++){
                int rgb = img.getRGB(x,y);
                Color c = new Color(rgb, true);
                a = c.getAlpha();
                g = r = c.getRed();
                if (g + gs[x][y] < threshold) {
                    e = g + gs[x][y];
                    g = 0;
                } else {
                    // For example, a value of 195 with no incoming error at threshold 128 becomes
                    // white, so e = 195-255 = -60.
                    e = g + gs[x][y] - 255;
                    g = 255;
                }
                /**
                 *  X   5   3
                 * 2   4   5   4   2
                 *     2   3   2
                 */
                gs[x + 1][y    ] += e * 5 / 32;
                gs[x + 2][y    ] += e * 3 / 32;
                gs[x - 2][y + 1] += e * 2 / 32;
                gs[x - 1][y + 1] += e * 4 / 32;
                gs[x  ][y + 1] += e * 5 / 32;
                gs[x + 1][y + 1] += e * 4 / 32;
                gs[x + 2][y + 1] += e * 2 / 32;
                // The second row below reaches only x-1..x+1, unlike the five-wide row above it.
                gs[x - 1][y + 2] += e * 2 / 32;
                gs[x  ][y + 2] += e * 3 / 32;
                gs[x + 1][y + 2] += e * 2 / 32;
                // A TYPE_INT_RGB image ignores this alpha.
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
        for (int y = 0; y < h - 2; y++){
            for (int x = 2; x < w - 2; x++){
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
                 *  X   5   3
                 * 2   4   5   4   2
                 *     2   3   2
                 */
                gs[x + 1][y    ] += e * 5 / 32;
                gs[x + 2][y    ] += e * 3 / 32;
                gs[x - 2][y + 1] += e * 2 / 32;
                gs[x - 1][y + 1] += e * 4 / 32;
                gs[x  ][y + 1] += e * 5 / 32;
                gs[x + 1][y + 1] += e * 4 / 32;
                gs[x + 2][y + 1] += e * 2 / 32;
                gs[x - 1][y + 2] += e * 2 / 32;
                gs[x  ][y + 2] += e * 3 / 32;
                gs[x + 1][y + 2] += e * 2 / 32;
                rgbs[y][x] = imageProcess.writeRGB(g, g, g, rgb.getAlpha());
            }
        }
        return out;
    }
}
