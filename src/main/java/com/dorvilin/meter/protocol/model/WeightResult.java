/*
 * Mutable snapshot of one weighing: status flags, unit, tare, net and gross weights as BigDecimal,
 * and a validity code. Callers set fields one by one and may then call clearWeight to zero the
 * weights when the reading cannot be used. All setters and clearWeight act on the same instance.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.inter.GJSONModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 称重结果 (WeightCal.GetResult). 首次称重前: 净重 0, 单位 kg (3).
 * validType: 0 可售, 1 低于最小售重, 2 净重<=0 或量程外, 3 欠载, 4 超载, 5 未开机置零, 0x32 铅封锁定
 */
@ApiModel(value = "称重结果")
public class WeightResult implements GJSONModel, Serializable {

    /**
     * Fixed so that Java serialization does not derive an id from the class shape.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "ADC错误", name = "adc")
    private boolean adc;
    @ApiModelProperty(value = "开机置零完成", name = "finishOfZeroStart")
    private boolean finishOfZeroStart;
    @ApiModelProperty(value = "重量单位", name = "unit")
    private int unit = 3;
    @ApiModelProperty(value = "稳定", name = "stable")
    private boolean stable;
    @ApiModelProperty(value = "零位", name = "zero")
    private boolean zero;
    @ApiModelProperty(value = "皮重", name = "tare")
    private BigDecimal tare = BigDecimal.ZERO;
    @ApiModelProperty(value = "净重", name = "netWeight")
    private BigDecimal netWeight = BigDecimal.ZERO;
    @ApiModelProperty(value = "毛重", name = "gross")
    private BigDecimal gross = BigDecimal.ZERO;
    @ApiModelProperty(value = "计价范围", name = "validType")
    private int validType;
    @ApiModelProperty(value = "皮重是否预置", name = "tareIsPreset")
    private boolean tareIsPreset;
    @ApiModelProperty(value = "允许自动", name = "autoAllowed")
    private boolean autoAllowed;
    @ApiModelProperty(value = "需要回零", name = "needBackZero")
    private boolean needBackZero;

    /**
     * With an ADC error, under-load, overload, no start-up
     * zero or the lead-seal lock (validType >= 3) the weights are not usable and read as zero,
     * keeping their scale.
     */
    public WeightResult clearWeight() {
        if (adc || validType >= 3) {
            // Keeps the scale of the old value: a tare of 1.250 with scale 3 becomes 0.000, still
            // at scale 3.
            tare = BigDecimal.ZERO.setScale(tare.scale());
            netWeight = BigDecimal.ZERO.setScale(netWeight.scale());
            gross = BigDecimal.ZERO.setScale(gross.scale());
        }
        // Returns this so the call can be chained onto a freshly read result.
        return this;
    }

    public boolean isAdc() {
        return adc;
    }

    /**
     * clearWeight reads this at call time, so set it before calling clearWeight.
     */
    public void setAdc(boolean adc) {
        this.adc = adc;
    }

    public boolean isFinishOfZeroStart() {
        return finishOfZeroStart;
    }

    public void setFinishOfZeroStart(boolean finishOfZeroStart) {
        this.finishOfZeroStart = finishOfZeroStart;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public boolean isStable() {
        return stable;
    }

    public void setStable(boolean stable) {
        this.stable = stable;
    }

    public boolean isZero() {
        return zero;
    }

    public void setZero(boolean zero) {
        this.zero = zero;
    }

    public BigDecimal getTare() {
        return tare;
    }

    public void setTare(BigDecimal tare) {
        this.tare = tare;
    }

    public BigDecimal getNetWeight() {
        return netWeight;
    }

    /**
     * Setters store the value as given; they do not clear it or check it against validType.
     */
    public void setNetWeight(BigDecimal netWeight) {
        this.netWeight = netWeight;
    }

    public BigDecimal getGross() {
        return gross;
    }

    public void setGross(BigDecimal gross) {
        this.gross = gross;
    }

    public int getValidType() {
        return validType;
    }

    /**
     * clearWeight reads this value too, so set it before calling clearWeight.
     */
    public void setValidType(int validType) {
        this.validType = validType;
    }

    public boolean isTareIsPreset() {
        return tareIsPreset;
    }

    public void setTareIsPreset(boolean tareIsPreset) {
        this.tareIsPreset = tareIsPreset;
    }

    public boolean isAutoAllowed() {
        return autoAllowed;
    }

    public void setAutoAllowed(boolean autoAllowed) {
        this.autoAllowed = autoAllowed;
    }

    public boolean isNeedBackZero() {
        return needBackZero;
    }

    public void setNeedBackZero(boolean needBackZero) {
        this.needBackZero = needBackZero;
    }
}
