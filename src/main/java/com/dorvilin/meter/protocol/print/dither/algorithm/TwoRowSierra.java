/*
 * Converts an image to black and white with two-row Sierra error diffusion, in one version for a
 * BufferedImage and one for an ImageBuffer of RGB objects. Both versions scan rows from left to
 * right. At each pixel the red value plus the error carried to it is set to 0 or 255 against
 * threshold, and the leftover is passed to two pixels on the right and five pixels in the next
 * row. The error grid exists only for the duration of each call.
 */
package com.dorvilin.meter.protocol.print.dither.algorithm;

import com.dorvilin.meter.protocol.print.dither.IDithering;
import com.dorvilin.meter.protocol.print.dither.ImageBuffer;
import com.dorvilin.meter.protocol.print.image.ImageProcess;
import com.dorvilin.meter.protocol.print.image.RGB;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * @Description: TwoRow表示两行
 */
public class TwoRowSierra implements IDithering {
    @Override
    public BufferedImage dither(BufferedImage source, int threshold) {
        BufferedImage out = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
        Color color;
        int alpha, red;
        //图片宽度
        int width = source.getWidth();
        //图片高度
        int height = source.getHeight();
        //累加误差
        int[][] errors = new int[width][height];
        //TwoRowSierra Dither Matrix
        //                    *   4   3
        //        1   2   3   2   1
        //除以16后的大小如下所示
        //               *   1/4 3/16
        //    1/16 2/16  3/16 2/16  1/16
        for (int j = 0; j < height - 1; j++) {
            // Rows stop one short of the end because the kernel reaches only one row down, and
            // columns run from 2 to width-3 because that row is spread two places to each side.
            for (int i = 2; i < width - 2; i++) {

                int pix = source.getRGB(i, j);
                color = new Color(pix, true);
                alpha = color.getAlpha();
                //red为该点的红色浓度值，以及考虑误差的浓度目标值
                red = color.getRed();
                int result = 0;
                // With threshold 128, red 60 and a carried error of 80 give 140, so the pixel is
                // white and -115 is spread; red 60 with no error stays black and passes on 60.
                if (red + errors[i][j] < threshold) {
                    /**
                     * 这是在记录误差，此处以阀值为界限
                     * 低于阀值，记录"实际数-0"
                     * 高于阀值，记录"实际数-255"
                     */
                    result = red + errors[i][j];
                    red = 0;
                } else {
                    //实际数减去目标数
                    result = (red + errors[i][j]) - 255;
                    red = 255;
                }
                /**
                 * 按上述矩阵将误差扩散到周围像素点
                 */
                errors[i + 1][j] += 4 * result / 16;
                // The weights 4, 3, 1, 2, 3, 2, 1 sum to 16, so an error of 16 is passed on in
                // full. Integer division truncates, so an error of 10 gives 2, 1, 0, 1, 1, 1, 0, a
                // total of only 6.
                errors[i + 2][j] += 3 * result / 16;
                errors[i - 2][j + 1] += 1 * result / 16;
                errors[i - 1][j + 1] += 2 * result / 16;
                errors[i][j + 1] += 3 * result / 16;
                errors[i + 1][j + 1] += 2 * result / 16;
                errors[i + 2][j + 1] += 1 * result / 16;
                color = new Color(red, red, red, alpha);
                out.setRGB(i, j, color.getRGB());
            }
        }
        return out;
    }

    @Override
    public ImageBuffer dither(ImageBuffer source, ImageProcess imageProcess, int threshold) {
        // erroes is indexed [x][y], while the RGB arrays are [row][column].
        int[][] erroes = new int[source.getWidth()][source.getHeight()];
        RGB[][] targetRGB = new RGB[source.getHeight()][source.getWidth()];
        ImageBuffer target = source.copy();
        target.setRgbs(targetRGB);
        for (int j = 0; j < source.getHeight() - 1; j++) {
            for (int i = 2; i < source.getWidth() - 2; i++) {
                RGB rgb = source.getRgbs()[j][i];
                int red = rgb.getRI();
                int result = 0;
                if (red + erroes[i][j] < threshold) {
                    result = red + erroes[i][j];
                    red = 0;
                } else {
                    result = (red + erroes[i][j]) - 255;
                    red = 255;
                }
                erroes[i + 1][j] += 4 * result / 16;
                erroes[i + 2][j] += 3 * result / 16;
                erroes[i - 2][j + 1] += 1 * result / 16;
                erroes[i - 1][j + 1] += 2 * result / 16;
                erroes[i][j + 1] += 3 * result / 16;
                erroes[i + 1][j + 1] += 2 * result / 16;
                erroes[i + 2][j + 1] += 1 * result / 16;
                // The output is a gray of 0 or 255 with the source alpha, built by
                // imageProcess.writeRGB.
                targetRGB[j][i] = imageProcess.writeRGB(red, red, red, rgb.getAlpha());
            }
        }
        return target;
    }
}
