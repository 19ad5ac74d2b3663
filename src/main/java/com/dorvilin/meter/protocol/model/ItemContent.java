/*
 * Holds one priced line: a PLU, a unit code, a quantity, a unit price and a tax-included subtotal.
 * The fields start at unit 3 and at zero amounts, and each setter returns this so calls can be
 * chained. No value is computed here, so the subtotal stays whatever was set.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.device.plu.FDPLU;
import com.dorvilin.common.model.inter.GJSONModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 计价商品行: 商品, 计价单位, 数量 (重量或件数), 单价, 含税小计
 */
@ApiModel(value = "计价商品行")
public class ItemContent implements GJSONModel, Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "商品", name = "plu")
    private FDPLU plu;
    @ApiModelProperty(value = "计价单位 (同 GlobalPara.getWeightUNIT 的代码)", name = "unit_weight")
    private int unit_weight = 3;
    @ApiModelProperty(value = "数量", name = "amount")
    private BigDecimal amount = BigDecimal.ZERO;
    @ApiModelProperty(value = "单价", name = "price")
    private BigDecimal price = BigDecimal.ZERO;
    @ApiModelProperty(value = "含税小计", name = "singleWtax")
    private BigDecimal singleWtax = BigDecimal.ZERO;

    public FDPLU getPlu() {
        return plu;
    }

    public ItemContent setPlu(FDPLU plu) {
        this.plu = plu;
        return this;
    }

    public int getUnit_weight() {
        return unit_weight;
    }

    public ItemContent setUnit_weight(int unit_weight) {
        this.unit_weight = unit_weight;
        return this;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public ItemContent setAmount(BigDecimal amount) {
        this.amount = amount;
        return this;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public ItemContent setPrice(BigDecimal price) {
        this.price = price;
        return this;
    }

    public BigDecimal getSingleWtax() {
        return singleWtax;
    }

    public ItemContent setSingleWtax(BigDecimal singleWtax) {
        this.singleWtax = singleWtax;
        return this;
    }
}
