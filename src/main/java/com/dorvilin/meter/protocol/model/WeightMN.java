/*
 * Immutable description of a scale's decimal places and up to three capacity ranges with their
 * divisions. The constructor fills unused ranges before storing anything, so capacity_1 and
 * capacity_2 are 0 only when the range above them is also 0.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.simple.JSONModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 量程分度: 小数位, 三档量程与分度 (0 最大档, 2 最小档). 空档取上一档的值:
 * (3,30000,15000,0,10,5,0) 即 0~15 kg e=5, 15~30 kg e=10.
 */
@ApiModel(value = "量程分度")
public class WeightMN extends JSONModel {

    @ApiModelProperty(value = "小数位数", name = "dot")
    private final int dot;
    @ApiModelProperty(value = "量程0", name = "capacity_0")
    private final int capacity_0;
    @ApiModelProperty(value = "量程1", name = "capacity_1")
    private final int capacity_1;
    @ApiModelProperty(value = "量程2", name = "capacity_2")
    private final int capacity_2;
    @ApiModelProperty(value = "分度0", name = "division_0")
    private final int division_0;
    @ApiModelProperty(value = "分度1", name = "division_1")
    private final int division_1;
    @ApiModelProperty(value = "分度2", name = "division_2")
    private final int division_2;

    public WeightMN(int dot, int capacity_0, int capacity_1, int capacity_2, int division_0, int division_1, int division_2) {
        // 量程为 0 的档取上一档 (ParaCal 以分度2 作除数)
        if (capacity_1 == 0) {
            // Order matters here: range 1 is filled before range 2 copies it, so
            // (3,15000,0,0,5,0,0) ends with all three ranges at 15000 with division 5.
            capacity_1 = capacity_0;
            division_1 = division_0;
        }
        if (capacity_2 == 0) {
            capacity_2 = capacity_1;
            division_2 = division_1;
        }
        // Only the filled values are stored; the fields never keep the raw zeros of an unused
        // range.
        this.dot = dot;
        this.capacity_0 = capacity_0;
        this.capacity_1 = capacity_1;
        this.capacity_2 = capacity_2;
        this.division_0 = division_0;
        this.division_1 = division_1;
        this.division_2 = division_2;
    }

    public int getDot() {
        return dot;
    }

    public int getCapacity_0() {
        return capacity_0;
    }

    public int getCapacity_1() {
        return capacity_1;
    }

    public int getCapacity_2() {
        return capacity_2;
    }

    public int getDivision_0() {
        return division_0;
    }

    public int getDivision_1() {
        return division_1;
    }

    public int getDivision_2() {
        return division_2;
    }
}
