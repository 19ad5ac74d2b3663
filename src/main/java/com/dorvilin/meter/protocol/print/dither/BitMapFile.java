/*
 * Serializes a dithered one-bit image as a hex string. The header holds the picture number, width
 * and height, sized 4, 2 and 2 through ByteUtils.completeBytes, followed by the fixed TOP block.
 * After that, each pixel row is packed eight bits per byte with the first pixel as the most
 * significant bit, and each row is zero-padded up to a multiple of 8 pixels.
 */
package com.dorvilin.meter.protocol.print.dither;

import com.dorvilin.meter.utils.ByteUtils;

import java.util.Arrays;

@Deprecated
public class BitMapFile{

    private static final String TOP = "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";

    private Integer number;                 //图片编号
    private Integer width;                  //原始图像宽度 像素
    private Integer height;                 //原始图像高度 像素
    /**
     * Holds one entry per pixel in row order, width*height in all; each entry must be 0 or 1, or
     * the radix-2 parse below throws NumberFormatException.
     */
    private int[] data;                     //图像数据


    public BitMapFile(Integer number, DitherVal val) {
        this.number = number;
        this.width = val.getWidth();
        this.height = val.getHeight();
        this.data = val.getData();
    }
    /**
     * 构建 bitmap Hex
     * @return
     */
    public String bulid(){
        // Returns null when there is no pixel data.
        if (data != null && data.length > 0){
            StringBuffer head = new StringBuffer().append(ByteUtils.completeBytes(number,4)).append(ByteUtils.completeBytes(width,2)).append(ByteUtils.completeBytes(height,2)).append(TOP);
            //每行末尾不满 8 位时补 0
            int residue = width % 8;
            // For example, a width of 13 gives residue 5, so 3 zero bits are added and each row
            // becomes 16 bits, which is two bytes.
            int[] padding = residue != 0 ? new int[8 - residue] : new int[]{};
            StringBuffer sb = new StringBuffer();
            for (int i=0; i<height; i++ ){
                // If data is shorter than width*height, copyOfRange fills the missing pixels with
                // zeros.
                int[] val = Arrays.copyOfRange(data,i*width,(i+1)*width);
                val = ByteUtils.byteMerger(val, padding);
                for (int j=0; j< val.length/8; j++){
                    int[] bits = Arrays.copyOfRange(val, j*8, (j+1)*8);
                    StringBuffer str = new StringBuffer();
                    for (int a: bits){
                        str.append(a);
                    }
                    // For example, bits 10100000 parse to 160, which is then turned into hex.
                    sb.append(ByteUtils.int2Hex(Integer.parseInt(str.toString(), 2)));
                }
            }
            return head.append(sb).toString();
        }
        return null;
    }
}
