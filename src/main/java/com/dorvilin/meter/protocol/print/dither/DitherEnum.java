/*
 * Names the selectable dithering algorithms, and each constant's string name equals its
 * identifier. getDither() maps a string back to a constant by scanning values() for an exact name
 * match. It is an instance method, so a caller needs some constant in hand to call it. The lookup
 * is case-sensitive: "burkes" returns burkes, while "Burkes", a blank string or null returns null.
 */
package com.dorvilin.meter.protocol.print.dither;

import org.apache.commons.lang3.StringUtils;

public enum DitherEnum {

    ordered2By2Bayer("ordered2By2Bayer"),                                       // 2*2
    ordered3By3Bayer("ordered3By3Bayer"),                                       // 3*3
    ordered4By4Bayer("ordered4By4Bayer"),                                       // 4*4
    ordered8By8Bayer("ordered8By8Bayer"),                                       // 8*8
    floydSteinberg("floydSteinberg"),                                           // Floyd_Steinberg
    jarvisJudiceNinke("jarvisJudiceNinke"),                                     // Jarvis_、Judice_Ninke
    sierra("sierra"),                                                           // Sierra
    twoRowSierra("twoRowSierra"),                                               // Two Row Sierra
    sierraLite("sierraLite"),                                                   // Sierra Lite
    atkinson("atkinson"),                                                       // Atkinson
    stucki("stucki"),                                                           // Stucki
    burkes("burkes"),                                                           // Burkes
    falseFloydSteinberg("falseFloydSteinberg"),                                 // False Floyd_Steinberg
    simpleLeftToRightErrorDiffusion("simpleLeftToRightErrorDiffusion"),         // 简单从左到右错误扩散
    randomDithering("randomDithering"),                                         // 随机抖动
    simpleThreshold("simpleThreshold");                                         // 简单阀值处理

    private String name;

    DitherEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DitherEnum getDither(String name){
        if (StringUtils.isNotBlank(name)){
            for (DitherEnum e: DitherEnum.values()){
                if (e.getName().equals(name)){
                    return e;
                }
            }
        }
        return null;
    }
}
