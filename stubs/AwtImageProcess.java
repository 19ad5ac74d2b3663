package stubs;

import com.dorvilin.meter.protocol.print.dither.ImageBuffer;
import com.dorvilin.meter.protocol.print.image.ImageProcess;
import com.dorvilin.meter.protocol.print.image.RGB;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The caller's part, not the SDK's: an ImageProcess over java.awt.image (headless), handed to the SDK
 * through IPrintManager.setImageProcess / PrintFactory.setImageProcess by the tests.
 * Pixels are packed ARGB ints; an unwritten (null) pixel is written as white.
 */
public class AwtImageProcess implements ImageProcess {

    @Override
    public RGB readRGB(int pixel) {
        return new RGB(pixel >> 16 & 0xFF, pixel >> 8 & 0xFF, pixel & 0xFF, pixel >>> 24);
    }

    @Override
    public RGB writeRGB(int redVal, int greenVal, int blueVal, int alphaVal) {
        return new RGB(redVal, greenVal, blueVal, alphaVal);
    }

    @Override
    public int writeRGB(RGB rgb) {
        return rgb.getAlpha() << 24 | rgb.getRI() << 16 | rgb.getGI() << 8 | rgb.getBI();
    }

    @Override
    public ImageBuffer readImage(File image) {
        try {
            BufferedImage img = ImageIO.read(image);
            if (img == null) throw new IOException("not an image: " + image);
            return toBuffer(img);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void writeImage(ImageBuffer image, File target) {
        String name = target.getName();
        String format = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "png";
        BufferedImage img = toImage(image, format.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        try {
            ImageIO.write(img, format, target);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public ImageBuffer compress(ImageBuffer image, int width, int height) {
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(toImage(image, BufferedImage.TYPE_INT_ARGB), 0, 0, width, height, null);
        g.dispose();
        return toBuffer(scaled);
    }

    private ImageBuffer toBuffer(BufferedImage img) {
        RGB[][] rgbs = new RGB[img.getHeight()][img.getWidth()];
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                rgbs[y][x] = readRGB(img.getRGB(x, y));
            }
        }
        return new ImageBuffer(img.getWidth(), img.getHeight(), rgbs);
    }

    private BufferedImage toImage(ImageBuffer image, int type) {
        BufferedImage img = new BufferedImage(image.getWidth(), image.getHeight(), type);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                RGB rgb = image.getRgbs()[y][x];
                img.setRGB(x, y, rgb == null ? 0xFFFFFFFF : writeRGB(rgb));
            }
        }
        return img;
    }
}
