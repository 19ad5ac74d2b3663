/*
 * Carries one order line from JSON and supplies the amount that ZXDOrder prints and totals. A
 * supplied amount is preferred over a computed one.
 */
package com.dorvilin.meter.entity.server.order;

import com.dorvilin.common.model.inter.GJSONModel;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;

/**
 * 订单明细: 商品, 数量与单位, 单价, 金额
 */
public class OrderNoteDetail implements GJSONModel {

    @ApiModelProperty(value = "商品名称", name = "goodsName")
    private String goodsName;

    @ApiModelProperty(value = "数量", name = "quantity")
    private BigDecimal quantity;

    @ApiModelProperty(value = "单位", name = "unit")
    private String unit;

    @ApiModelProperty(value = "单价", name = "price")
    private BigDecimal price;

    @ApiModelProperty(value = "金额", name = "amount")
    private BigDecimal amount;

    /**
     * 金额缺省时为 数量 × 单价
     */
    public BigDecimal amount() {
        // A supplied amount wins even if it differs from quantity × price. It is returned at the
        // scale it arrived with.
        if (amount != null) {
            return amount;
        }
        // If quantity or price is missing the result is zero. Otherwise the product is rounded
        // half up to 2 places, e.g. 1.235 × 3.00 = 3.70500 → 3.71.
        return quantity == null || price == null ? BigDecimal.ZERO : quantity.multiply(price).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
