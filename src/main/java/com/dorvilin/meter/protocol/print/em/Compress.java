/*
 * Chooses how an image is resized: keeping its ratio, or to a set width and height.
 */
package com.dorvilin.meter.protocol.print.em;

public enum Compress {

    /**
     * 按比例缩放
     */
    Proportion,
    /**
     * 按宽高指定
     */
    Width_Height
}
