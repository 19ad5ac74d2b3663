/*
 * The middle level of an order record. It pairs one mall store summary with that store's order
 * detail lines, and it is held in a list inside DistributorNote.
 */
package com.dorvilin.meter.entity.server.order;

import com.dorvilin.common.model.inter.GJSONModel;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class MerchantNote implements GJSONModel{

    @ApiModelProperty(value = "商家信息", name = "mallStoreOverall")
    private Overall mallStoreOverall;

    /**
     * Detail lines that belong only to the store above. It stays null until it is set.
     */
    @ApiModelProperty(value = "订单明细记录", name = "noteDetails")
    private List<OrderNoteDetail> noteDetails;

    public Overall getMallStoreOverall() {
        return mallStoreOverall;
    }

    public void setMallStoreOverall(Overall mallStoreOverall) {
        this.mallStoreOverall = mallStoreOverall;
    }

    public List<OrderNoteDetail> getNoteDetails() {
        return noteDetails;
    }

    public void setNoteDetails(List<OrderNoteDetail> noteDetails) {
        this.noteDetails = noteDetails;
    }
}
