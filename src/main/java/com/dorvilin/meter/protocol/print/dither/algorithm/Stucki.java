/*
 * Converts an image to pure black and white with Stucki error diffusion, once for a BufferedImage
 * and once for an ImageBuffer holding RGB objects. Both methods walk the pixels row by row, left
 * to right. At each pixel the red channel plus the error carried to it is compared with threshold,
 * 0 or 255 is written as a gray, and the difference is spread over twelve neighbours not yet
 * visited in the current row and the next two rows. Each call builds its own error grid, so the
 * two methods share no state.
 */
package com.dorvilin.meter.protocol.print.dither.algorithm;

import com.dorvilin.meter.protocol.print.dither.IDithering;
import com.dorvilin.meter.protocol.print.dither.ImageBuffer;
import com.dorvilin.meter.protocol.print.image.ImageProcess;
import com.dorvilin.meter.protocol.print.image.RGB;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class Stucki implements IDithering {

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
        //Stucki Dither Matrix（除以42）
        //               *    8    4
        //     2    4    8    4    2
        //     1    2    4    2    1
        for (int j = 0; j < height - 2; j++) {
            //直接从第三个点开始遍历，避免修改不存在的图片数据
            for (int i = 2; i < width - 2; i++) {

                // The loops start at column 2 and stop two columns and two rows short of the edges
                // because the kernel writes from i-2 to i+2 and from j to j+2; pixels outside that
                // range are not visited.
                int pix = source.getRGB(i, j);
                color = new Color(pix, true);
                // Only the red channel takes part in the decision, so a colour source is treated
                // as its red component alone; alpha is read only to build the output colour.
                alpha = color.getAlpha();
                //red为该点的红色浓度值，以及考虑误差的浓度目标值
                red = color.getRed();
                int result = 0;
                // errors is indexed [x][y]. With threshold 128, red 100 and a carried error of 20
                // give 120, which is below the threshold, so the pixel becomes black and 120 is
                // passed on; red 200 with error -10 gives 190, so the pixel turns white and -65 is
                // passed on.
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
                errors[i + 1][j] += 8 * result / 42;
                // Each share uses integer division, which truncates toward zero, so the shares may
                // not add up to the error even though the weights sum to 42: an error of 100
                // yields 19, 9, 4, 9, 19, 9, 4, 2, 4, 9, 4, 2, a total of 94.
                errors[i + 2][j] += 4 * result / 42;
                errors[i - 2][j + 1] += 2 * result / 42;
                errors[i - 1][j + 1] += 4 * result / 42;
                errors[i][j + 1] += 8 * result / 42;
                errors[i + 1][j + 1] += 4 * result / 42;
                errors[i + 2][j + 1] += 2 * result / 42;
                errors[i - 2][j + 2] += 1 * result / 42;
                errors[i - 1][j + 2] += 2 * result / 42;
                errors[i][j + 2] += 4 * result / 42;
                errors[i + 1][j + 2] += 2 * result / 42;
                errors[i + 2][j + 2] += 1 * result / 42;
                color = new Color(red, red, red, alpha);
                out.setRGB(i, j, color.getRGB());
            }
        }
        return out;
    }

    @Override
    public ImageBuffer dither(ImageBuffer source, ImageProcess imageProcess, int threshold) {
        // erroes is [x][y] while source.getRgbs() and targetRGB are [row][column]; swapping either
        // order would go out of range on non-square images.
        int[][] erroes = new int[source.getWidth()][source.getHeight()];
        RGB[][] targetRGB = new RGB[source.getHeight()][source.getWidth()];
        // The copy keeps the source's other properties but gets targetRGB as its pixel array,
        // which is filled only at visited positions.
        ImageBuffer target = source.copy();
        target.setRgbs(targetRGB);
        for (int j = 0; j < source.getHeight() - 2; j++) {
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
                erroes[i + 1][j] += 8 * result / 42;
                erroes[i + 2][j] += 4 * result / 42;
                erroes[i - 2][j + 1] += 2 * result / 42;
                erroes[i - 1][j + 1] += 4 * result / 42;
                erroes[i][j + 1] += 8 * result / 42;
                erroes[i + 1][j + 1] += 4 * result / 42;
                erroes[i + 2][j + 1] += 2 * result / 42;
                erroes[i - 2][j + 2] += 1 * result / 42;
                erroes[i - 1][j + 2] += 2 * result / 42;
                erroes[i][j + 2] += 4 * result / 42;
                erroes[i + 1][j + 2] += 2 * result / 42;
                erroes[i + 2][j + 2] += 1 * result / 42;
                // The gray level and the source pixel's alpha go to imageProcess.writeRGB, which
                // produces the stored RGB.
                targetRGB[j][i] = imageProcess.writeRGB(red, red, red, rgb.getAlpha());
            }
        }
        return target;
    }

}
