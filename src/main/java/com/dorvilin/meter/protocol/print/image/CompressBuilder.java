/*
 * Resizes the source through the image process to the configured width and height, without keeping
 * the aspect ratio. A null, zero or negative side keeps that source dimension; for example, width
 * 384 with height unset on a 600x400 image requests 384x400.
 */
package com.dorvilin.meter.protocol.print.image;

import com.dorvilin.meter.protocol.print.dither.ImageBuffer;

import java.util.Objects;

/**
 * 压缩到 width × height; 未设置 (或非正) 的一边保持源图尺寸
 */
public abstract class CompressBuilder<T extends CompressBuilder> extends ImageBuilder<T> {
    private Integer width;
    private Integer height;

    protected void setWidth(Integer width) {
        this.width = width;
    }

    protected void setHeight(Integer height) {
        this.height = height;
    }

    @Override
    protected ImageBuffer construct() {
        ImageBuffer source = getSourceBuffer();
        int w = Objects.nonNull(width) && width > 0 ? width : source.getWidth();
        int h = Objects.nonNull(height) && height > 0 ? height : source.getHeight();
        return getImageProcess().compress(source, w, h);
    }
}
