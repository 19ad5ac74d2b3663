/*
 * Checks FileBitMap's builder chain from an image file to the printer's bitmap hex: addSource,
 * rotate, compress, dither, preterate, setNumber, bulid. Test PNGs are drawn into a shared
 * TempDir. Before any conversion, @BeforeAll installs AwtImageProcess on the PrintFactory
 * singleton. Expected output comes from bitmapHex, which builds the header and packed rows on its
 * own from a pixel predicate, so every rotation and dither is compared with an exact pixel map,
 * including the border that error diffusion leaves unset. Further tests compare the dither data
 * with each dither class's own BufferedImage result and check the errors preterate raises for
 * missing or unknown settings.
 */
package com.dorvilin.meter.protocol.print.entity.bitmap;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.PrintFactory;
import com.dorvilin.meter.protocol.print.dither.DitherEnum;
import com.dorvilin.meter.protocol.print.em.Dir;

import stubs.AwtImageProcess;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.function.BiPredicate;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Image to the printer's 1-bit bitmap through FileBitMap (PNG made here, the caller's AwtImageProcess).
 */
class FileBitMapTest {

    /**
     * The order must match the classes array in eachDitherAlgorithmOnAKnownImage, which pairs by
     * index and treats indices 0 and 3 (burkes, twoRowSierra) as leaving one unset row.
     */
    static final DitherEnum[] ALGORITHMS = {DitherEnum.burkes, DitherEnum.jarvisJudiceNinke, DitherEnum.sierra, DitherEnum.twoRowSierra, DitherEnum.stucki};
    static final int W = 20, H = 12;
    // a black block and a black dot on white, drawn at twice the size so that compress(0.5) is exact
    static final BiPredicate<Integer, Integer> BLACK = (x, y) -> x >= 4 && x < 12 && y >= 2 && y < 8 || x == 15 && y == 9;

    /**
     * The directory is static, so all tests share it, and each test writes files under its own
     * names.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void imageProcess() {
        PrintFactory.getInstance().setImageProcess(new AwtImageProcess());
    }

    /**
     * Each logical pixel becomes a scale by scale block, because x / scale and y / scale map a
     * drawn pixel back to it. With scale 2, drawn pixel (9, 5) reads logical (4, 2), which is
     * inside the black block. other is the ARGB colour of every pixel the predicate leaves out.
     */
    static File png(String name, int w, int h, int scale, BiPredicate<Integer, Integer> black, int other) throws Exception {
        BufferedImage img = new BufferedImage(w * scale, h * scale, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h * scale; y++)
            for (int x = 0; x < w * scale; x++)
                img.setRGB(x, y, black.test(x / scale, y / scale) ? 0xFF000000 : other);
        File file = dir.resolve(name).toFile();
        ImageIO.write(img, "png", file);
        return file;
    }

    /** header (number 4B, w 2B, h 2B LE, 88 zero bytes) and rows MSB first, padded to whole bytes */
    static String bitmapHex(int no, int w, int h, BiPredicate<Integer, Integer> dot) {
        // For number 5 and a 20 by 12 image, the header starts "05000000", "1400", "0C00".
        // Together with the 88 zero bytes that makes 96 bytes, which is the 96 in the length
        // assertion.
        StringBuilder hex = new StringBuilder(String.format("%02X%02X0000%02X%02X%02X%02X", no & 0xFF, no >> 8, w & 0xFF, w >> 8, h & 0xFF, h >> 8));
        for (int i = 0; i < 88; i++) hex.append("00");
        for (int y = 0; y < h; y++)
            for (int bx = 0; bx < (w + 7) / 8; bx++) {
                int b = 0;
                // Shifting left puts the leftmost pixel of each group in bit 7, and positions at
                // or past w add 0 bits. For w 12, the second byte of a row holds pixels 8 to 11 in
                // bits 7 to 4, and its low nibble is zero.
                for (int i = 0; i < 8; i++) b = b << 1 | (bx * 8 + i < w && dot.test(bx * 8 + i, y) ? 1 : 0);
                hex.append(String.format("%02X", b));
            }
        return hex.toString();
    }

    @Test
    void imageToPrinterBitmapEachDitherAndRotation() throws Exception {
        File source = png("logo.png", W, H, 2, BLACK, 0xFFFFFFFF);
        for (Dir rotation : Dir.values()) {
            // A quarter turn swaps the sides, so the 20 by 12 source becomes 12 by 20.
            boolean turned = rotation == Dir.Ninety || rotation == Dir.TWO_Hundred_Seventy;
            int w = turned ? H : W, h = turned ? W : H;
            // the image after turning it clockwise
            BiPredicate<Integer, Integer> turnedBlack = (x, y) -> rotation == Dir.ZERO ? BLACK.test(x, y)
                    : rotation == Dir.Ninety ? BLACK.test(y, H - 1 - x)
                    : rotation == Dir.One_Hundred_Eighty ? BLACK.test(W - 1 - x, H - 1 - y) : BLACK.test(W - 1 - y, x);
            for (DitherEnum algorithm : ALGORITHMS) {
                // The PNG is drawn at 40 by 24, and compress(0.5) brings it back to 20 by 12
                // before dithering at threshold 128. setNumber(5) sets the number in the header.
                FileBitMap bitMap = new FileBitMap().addSource(source).rotate(rotation).compress(0.5)
                        .dither(algorithm, 128).preterate().setNumber(5).bulid();
                // error diffusion leaves 2 columns each side and the last 1 or 2 rows unset, read as white
                int rows = algorithm == DitherEnum.burkes || algorithm == DitherEnum.twoRowSierra ? 1 : 2;
                // Columns 0, 1, w - 2 and w - 1 and the last rows must be 0 even where the turned
                // image is black.
                assertEquals(bitmapHex(5, w, h, (x, y) -> x >= 2 && x < w - 2 && y < h - rows && turnedBlack.test(x, y)),
                        bitMap.getContent(), rotation + " " + algorithm);
                // For the 20 by 12 result this is 96 + 3 × 12 = 132 bytes. Turned to 12 by 20, it
                // is 96 + 2 × 20 = 136.
                assertEquals(96 + (w + 7) / 8 * h, (int) bitMap.getLength());
            }
            // Sizing with compress(w, h) and choosing the ratio form dither(0.5) leaves no unset
            // border, so the whole turned image must come out.
            FileBitMap ratio = new FileBitMap().addSource(source).rotate(rotation).compress(w, h).dither(0.5).preterate().setNumber(5).bulid();
            assertEquals(bitmapHex(5, w, h, turnedBlack), ratio.getContent(), rotation + " ratio");
        }
        // the colour ratio decides: red (grey 76, 70 % colour) prints at 0.5, not at 0.8
        File red = png("red.png", 8, 2, 1, (x, y) -> x < 2, 0xFFFF0000);
        // The 8 by 2 image fills exactly one byte per row, so each row of the expected bitmap is
        // one byte.
        assertEquals(bitmapHex(1, 8, 2, (x, y) -> true), new FileBitMap().addSource(red).dither(0.5).preterate().setNumber(1).bulid().getContent());
        assertEquals(bitmapHex(1, 8, 2, (x, y) -> x < 2), new FileBitMap().addSource(red).dither(0.8).preterate().setNumber(1).bulid().getContent());
    }

    @Test
    void eachDitherAlgorithmOnAKnownImage() throws Exception {
        // a grey ramp; each algorithm's own BufferedImage form is the reference (its unset border is black there)
        BufferedImage ramp = new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 12; x++) {
                // The grey level wraps at 256. At (11, 7), 231 + 63 = 294 gives 38, so the ramp
                // has dark and light pixels side by side.
                int g = (x * 21 + y * 9) % 256;
                ramp.setRGB(x, y, 0xFF000000 | g << 16 | g << 8 | g);
            }
        File file = dir.resolve("ramp.png").toFile();
        ImageIO.write(ramp, "png", file);
        com.dorvilin.meter.protocol.print.dither.IDithering[] classes = {new com.dorvilin.meter.protocol.print.dither.algorithm.Burkes(),
                new com.dorvilin.meter.protocol.print.dither.algorithm.JarvisJudiceNinke(), new com.dorvilin.meter.protocol.print.dither.algorithm.Sierra(),
                new com.dorvilin.meter.protocol.print.dither.algorithm.TwoRowSierra(), new com.dorvilin.meter.protocol.print.dither.algorithm.Stucki()};
        for (int i = 0; i < ALGORITHMS.length; i++) {
            // A reference pixel counts as set when its blue channel is 0. The border columns and
            // last rows are forced to 0 here because the reference paints them black while
            // FileBitMap leaves them unset.
            BufferedImage reference = classes[i].dither(ramp, 100);
            int rows = i == 0 || i == 3 ? 1 : 2;
            // preterate alone fills the dither data, stored row by row at index y * 12 + x. No
            // number or bulid is needed to read it.
            int[] data = new FileBitMap().addSource(file).dither(ALGORITHMS[i], 100).preterate().getDitherVal().getData();
            for (int y = 0; y < 8; y++)
                for (int x = 0; x < 12; x++)
                    assertEquals(x >= 2 && x < 10 && y < 8 - rows && (reference.getRGB(x, y) & 0xFF) == 0 ? 1 : 0, data[y * 12 + x], ALGORITHMS[i] + " " + x + "," + y);
        }
        // nothing set: burkes at 128
        assertArrayEquals(new FileBitMap().addSource(file).dither(DitherEnum.burkes, 128).preterate().getDitherVal().getData(),
                new FileBitMap().addSource(file).preterate().getDitherVal().getData());
    }

    @Test
    void buildersRefuseMissingOrUnknownSettings() throws Exception {
        File file = png("plain.png", 8, 8, 1, (x, y) -> x == y, 0xFFFFFFFF);
        Object[][] cases = {
                {new FileBitMap().addSource(file).dither(DitherEnum.floydSteinberg, 128), MeterStateEnum.Dither算法无效},
                {new FileBitMap().addSource(file).dither(null, 128), MeterStateEnum.Dither算法不存在},
                {new FileBitMap().addSource(file).dither(DitherEnum.sierra, null), MeterStateEnum.Dither临界值不存在},
                {new FileBitMap().addSource(file).dither((Double) null), MeterStateEnum.Color临界点百分比不存在}};
        for (Object[] c : cases) {
            MeterException e = assertThrows(MeterException.class, ((FileBitMap) c[0])::preterate);
            assertEquals(c[1], e.getMeterState());
        }
    }
}
