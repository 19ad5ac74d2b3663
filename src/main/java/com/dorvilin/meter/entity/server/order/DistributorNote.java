/*
 * The top level of a nested order record. It holds one distributor store summary and a list of
 * per-merchant notes, and each of those holds its own store summary and line details.
 */
package com.dorvilin.meter.entity.server.order;

import com.dorvilin.common.model.inter.GJSONModel;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class DistributorNote implements GJSONModel {

    /**
     * The distributor's own store summary; merchant-level summaries sit inside each MerchantNote.
     */
    @ApiModelProperty(value = "商家信息", name = "distributorStoreOverall")
    private Overall distributorStoreOverall;

    /**
     * One entry for each merchant under this distributor. It may be null when not set.
     */
    @ApiModelProperty(value = "订单明细记录", name = "merchantNotes")
    private List<MerchantNote> merchantNotes;

    public Overall getDistributorStoreOverall() {
        return distributorStoreOverall;
    }

    public void setDistributorStoreOverall(Overall distributorStoreOverall) {
        this.distributorStoreOverall = distributorStoreOverall;
    }

    public List<MerchantNote> getMerchantNotes() {
        return merchantNotes;
    }

    public void setMerchantNotes(List<MerchantNote> merchantNotes) {
        this.merchantNotes = merchantNotes;
    }
}
