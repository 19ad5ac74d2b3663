/*
 * Data model, described by Swagger annotations, for an unconfirmed trade: a status flag, the
 * TradeContent concerned and a quit flag. The full constructor sets them together; the setters set
 * them one at a time.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.inter.GJSONModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("未确认交易")
public class TradeUnconfirmed implements GJSONModel {

    @ApiModelProperty(value = "添加未确认状态",name = "status")
    private boolean status;

    @ApiModelProperty(value = "未确认交易信息",name = "unconfirmed")
    private TradeContent unconfirmed;

    @ApiModelProperty(value = "是否退出",name = "quit")
    private boolean quit;

    /**
     * Leaves both flags false and unconfirmed null.
     */
    public TradeUnconfirmed() {
    }

    public TradeUnconfirmed(boolean status, TradeContent unconfirmed, boolean quit) {
        this.status = status;
        this.unconfirmed = unconfirmed;
        this.quit = quit;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public TradeContent getUnconfirmed() {
        return unconfirmed;
    }

    public void setUnconfirmed(TradeContent unconfirmed) {
        this.unconfirmed = unconfirmed;
    }

    public boolean isQuit() {
        return quit;
    }

    public void setQuit(boolean quit) {
        this.quit = quit;
    }
}
