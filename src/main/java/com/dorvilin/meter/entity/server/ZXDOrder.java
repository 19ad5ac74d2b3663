/*
 * Renders one server order as print lines in two layouts. The merchant copy repeats store name,
 * head, item details, total and tail once for each merchant note. The distributor copy prints one
 * head, then each merchant's details with a subtotal, then the grand total and a single tail. Both
 * layouts share head, details and tail, which append to the caller's list in place, so the order
 * of the calls sets the printed order. A missing distributor note or merchant list gives no
 * merchant sections rather than an error.
 */
package com.dorvilin.meter.entity.server;

import com.dorvilin.common.model.inter.GJSONModel;
import com.dorvilin.meter.entity.server.order.Address;
import com.dorvilin.meter.entity.server.order.DistributorNote;
import com.dorvilin.meter.entity.server.order.MerchantNote;
import com.dorvilin.meter.entity.server.order.OrderNoteDetail;
import com.dorvilin.meter.entity.server.order.Overall;
import com.dorvilin.meter.protocol.print.line.PrintLine;
import com.dorvilin.meter.protocol.print.line.PrintLineE;
import com.dorvilin.meter.protocol.print.line.PrintLineLMR;
import com.dorvilin.meter.protocol.print.line.PrintLineN;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 服务端订单 (JSON): 分销商 -> 各商家 -> 明细, 以及收货地址。
 * 商家联 (命令 6) 每个商家一张; 分销商联 (命令 7) 一张汇总全部商家
 */
public class ZXDOrder implements GJSONModel {

    @ApiModelProperty(value = "订单号", name = "orderNo")
    private String orderNo;

    @ApiModelProperty(value = "下单时间", name = "orderTime")
    private String orderTime;

    @ApiModelProperty(value = "收货地址", name = "address")
    private Address address;

    @ApiModelProperty(value = "备注", name = "remark")
    private String remark;

    @ApiModelProperty(value = "分销商订单", name = "distributorNote")
    private DistributorNote distributorNote;

    /**
     * Each merchant gets a complete slip: centred store name, head, details, its own 合计 and tail.
     * Three merchant notes therefore give three full blocks in one list. The list is empty when
     * there are no merchant notes.
     */
    public List<PrintLine> toMerchantPrintLine() {
        List<PrintLine> lines = new ArrayList<>();
        for (MerchantNote note : merchantNotes()) {
            lines.add(new PrintLineLMR().setMid(storeName(note.getMallStoreOverall())));
            head(lines);
            BigDecimal total = details(lines, note.getNoteDetails());
            lines.add(new PrintLineLMR().setLeft("合计").setRight(total.toPlainString()));
            tail(lines);
        }
        return lines;
    }

    public List<PrintLine> toDistributorPrintLine() {
        List<PrintLine> lines = new ArrayList<>();
        // A missing distributor note gives a null Overall, which storeName prints as "-".
        Overall distributor = distributorNote == null ? null : distributorNote.getDistributorStoreOverall();
        lines.add(new PrintLineLMR().setMid(storeName(distributor)));
        // The check uses the raw phone, but the printed text comes from Overall.phone(), which
        // passes the number through PrivacyUtils.vagueMobile.
        if (distributor != null && StringUtils.isNotBlank(distributor.getPhone())) {
            lines.add(new PrintLineN("电话: " + distributor.phone()));
        }
        head(lines);
        // The grand total is the sum of the subtotals that details returns, e.g. 12.50 + 7.30 =
        // 19.80.
        BigDecimal total = BigDecimal.ZERO;
        for (MerchantNote note : merchantNotes()) {
            // Here each merchant section is labelled by its store name in brackets rather than by
            // a centred title.
            lines.add(new PrintLineN("[" + storeName(note.getMallStoreOverall()) + "]"));
            BigDecimal subtotal = details(lines, note.getNoteDetails());
            lines.add(new PrintLineLMR().setLeft("小计").setRight(subtotal.toPlainString()));
            total = total.add(subtotal);
        }
        lines.add(new PrintLineLMR().setLeft("合计").setRight(total.toPlainString()));
        tail(lines);
        return lines;
    }

    /**
     * Returns a fresh empty list when either the note or its merchant list is null, so both loops
     * run zero times.
     */
    private List<MerchantNote> merchantNotes() {
        return distributorNote == null || distributorNote.getMerchantNotes() == null ? new ArrayList<>() : distributorNote.getMerchantNotes();
    }

    /**
     * A null Overall or a blank name prints as "-", so the title line is never empty.
     */
    private static String storeName(Overall overall) {
        return overall == null || StringUtils.isBlank(overall.getStoreName()) ? "-" : overall.getStoreName();
    }

    /**
     * Null order number or time prints as empty text after the label. A 32-dash rule follows.
     */
    private void head(List<PrintLine> lines) {
        lines.add(new PrintLineN("订单号: " + StringUtils.defaultString(orderNo)));
        lines.add(new PrintLineN("时间: " + StringUtils.defaultString(orderTime)));
        lines.add(new PrintLineN(StringUtils.repeat('-', 32)));
    }

    // 明细: 商品一行, 数量 × 单价 与 金额一行; 返回金额合计
    private static BigDecimal details(List<PrintLine> lines, List<OrderNoteDetail> details) {
        BigDecimal total = BigDecimal.ZERO;
        // A null detail list adds no lines and contributes zero.
        if (details != null) {
            for (OrderNoteDetail detail : details) {
                lines.add(new PrintLineN(detail.getGoodsName()));
                // For example, quantity 2.5, unit kg and price 4.00 give "2.5kg x 4.00". A null
                // quantity or price leaves that part blank but keeps the " x ".
                String quantity = String.format("%s%s x %s",
                        detail.getQuantity() == null ? "" : detail.getQuantity().toPlainString(),
                        StringUtils.defaultString(detail.getUnit()),
                        detail.getPrice() == null ? "" : detail.getPrice().toPlainString());
                // The right column and the running total both use amount(), so a missing amount
                // falls back to quantity × price.
                lines.add(new PrintLineLMR().setLeft(quantity).setRight(detail.amount().toPlainString()));
                total = total.add(detail.amount());
            }
        }
        return total;
    }

    /**
     * Ends every slip with a 32-dash rule. Consignee and address lines follow only when an address
     * is set, and the remark only when it is not blank. Two PrintLineE entries come last.
     */
    private void tail(List<PrintLine> lines) {
        lines.add(new PrintLineN(StringUtils.repeat('-', 32)));
        if (address != null) {
            lines.add(new PrintLineN(String.format("收货人: %s %s", StringUtils.defaultString(address.getName()), StringUtils.defaultString(address.phone()))));
            lines.add(new PrintLineN("地址: " + address.address()));
        }
        if (StringUtils.isNotBlank(remark)) {
            lines.add(new PrintLineN("备注: " + remark));
        }
        // The merchant copy calls tail once per merchant, so these two entries follow every slip.
        lines.add(new PrintLineE());
        lines.add(new PrintLineE());
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public DistributorNote getDistributorNote() {
        return distributorNote;
    }

    public void setDistributorNote(DistributorNote distributorNote) {
        this.distributorNote = distributorNote;
    }
}
