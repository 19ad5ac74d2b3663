/*
 * Encodes the DitherVal prepared by BitMap as a single hex string: the start number, width and
 * height as a header, then a fixed filler, then each pixel row padded to whole bytes. bulid also
 * records the byte length and how many 4096-byte pieces that length spans. nextNumber and numbers
 * use those values to number consecutive pieces from the start number.
 */
package com.dorvilin.meter.protocol.print.entity.bitmap;

import com.dorvilin.meter.protocol.print.dither.DitherVal;
import com.dorvilin.meter.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * FileBitMap
 */
public class FileBitMap extends BitMap<FileBitMap> {
    private static final String TOP="00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";

    private static final int BITMAP_MAX_SIZE = 4096;
    /**开始编号**/
    private Integer number;

    /**byte 长度*/
    private Integer length;
    /**面数**/
    private Integer size;
    /**报文内容**/
    private String content;

    @Override
    public FileBitMap bulid() {
        DitherVal ditherVal = super.getDitherVal();
        // With no pixel data, nothing is encoded, and length, size and content keep their earlier
        // values, which start as null.
        if(ditherVal!=null&&ditherVal.getData()!=null&&ditherVal.getData().length>0) {
            StringBuffer buffer = new StringBuffer()
                    .append(ByteUtils.completeBytes(number, 4))
                    .append(ByteUtils.completeBytes(ditherVal.getWidth(), 2))
                    .append(ByteUtils.completeBytes(ditherVal.getHeight(),2))
                    .append(TOP);
            // append() is evaluated as an argument before copyOfRange runs, so lineLength is set
            // by the time the rows are encoded.
            StringBuffer result = buffer.append(copyOfRange(ditherVal, append()));
            // Counts two characters per byte.
            this.length = result.length()/2;
            // Ceiling division: length 10000 gives 10000/4096 = 2 with a remainder, so size is 3,
            // while exactly 8192 gives 2.
            this.size = this.length%BITMAP_MAX_SIZE==0?this.length/BITMAP_MAX_SIZE:this.length/BITMAP_MAX_SIZE+1;
            this.content = result.toString();
        }

        return this;
    }

    public FileBitMap setNumber(int number){
        this.number = number;
        return this;
    }

    public Integer getNumber() {
        return number;
    }

    public Integer getLength() {
        return length;
    }

    public Integer getSize() {
        return size;
    }

    public Integer nextNumber(){
        // A null number counts as 1. Example: number 5 and size 3 give 8, the number that follows
        // this bitmap's pieces.
        return (this.number==null?1:this.number)+(this.size!=null?this.size:0);
    }

    /**
     * Lists number through nextNumber()-1, so number 5 with size 3 gives 5, 6 and 7. The result is
     * empty until both number and size are set.
     */
    public Integer[] numbers(){
        List<Integer> integers = new ArrayList<>();
        if(this.number!=null&&this.size!=null){
            for (int i=this.number;i<nextNumber();i++){
                integers.add(i);
            }
        }
        return integers.toArray(new Integer[integers.size()]);
    }

    public String getContent() {
        return content;
    }
}
