package com.dorvilin.meter.protocol.print.em;

/**
 * 点阵生成方式
 */
public enum DotImage {
    /**
     * 按颜色临界点 (灰度比例) 二值化
     */
    Color,
    /**
     * 抖动算法
     */
    Dither
}
