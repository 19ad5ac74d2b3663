/*
 * Holds a third-party response about an offline trade as plain data. The outer class carries code,
 * op_flag and info strings plus one nested OffLineProduct in objs. OffLineProduct holds the
 * order's header values as strings, along with two lists of TradeOffLineListItem for sold and
 * refunded lines. No member has logic: each getter returns its field as stored and each setter
 * assigns its argument directly, with no checks, conversion or copying.
 */
package com.dorvilin.test.third;

import java.util.List;

public class TradeOffLineProductBean {
    /**
     * code, op_flag and info are kept as raw strings, and nothing here checks or interprets their
     * values.
     */
    private String code;
    private String op_flag;
    private String info;
    /**
     * objs holds a single OffLineProduct rather than a collection, and it stays null until setObjs
     * is called.
     */
    private OffLineProduct objs;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The accessor names keep the underscore of op_flag, so getOp_flag and setOp_flag match the
     * field name exactly.
     */
    public String getOp_flag() {
        return op_flag;
    }

    public void setOp_flag(String op_flag) {
        this.op_flag = op_flag;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Returns the stored object itself, so changes made through the returned reference are visible
     * through this bean.
     */
    public OffLineProduct getObjs() {
        return objs;
    }

    public void setObjs(OffLineProduct objs) {
        this.objs = objs;
    }

    /**
     * Declared static so an OffLineProduct can be created and filled without an enclosing
     * TradeOffLineProductBean instance.
     */
    public static class OffLineProduct {

        private String id;
        /**
         * onLineOrOfLine and onLineOrOffLine at 266 are two separate fields that differ by one
         * letter. Each has its own accessor pair, and writing one leaves the other unchanged.
         */
        private String onLineOrOfLine;
        private String orderId;
        private String addTime;
        private String payType;
        private String outOrderId;
        private String operator;
        private String weighCode;
        /**
         * Amounts such as totalPrice, discount, receiveTotalPrice and receivable are stored as
         * text. Any arithmetic needs the caller to parse them, and empty or non-numeric text is
         * held as given.
         */
        private String totalPrice;
        private String discount;
        private String receiveTotalPrice;
        private String receivable;
        private String dib;
        private String status;
        private String storeName;
        private String marketName;
        /**
         * ticketCount is a String like the other fields, so a count is never range-checked here.
         */
        private String ticketCount;
        private String shortOrderId;
        private String isTcmOrder;
        private String tcmDiscount;
        private String tcmIntegral;
        private String tcmBalance;
        private String memberId;
        private String memberNo;
        private String memberName;
        private String memberCard;
        private String orderPoints;
        private String orderTotalPoints;
        /**
         * Time values such as deliveryTime, shipTime and addTime are plain strings, and no date
         * format is enforced on them.
         */
        private String deliveryTime;
        private String shipTime;
        private String trueName;
        private String telephone;
        private String shipPrice;
        private String discountPrice;
        private String integraPrice;
        private String lastTransactionAmount;
        private String city;
        private String province;
        private String area;
        private String address;
        private String logisticsStatus;
        private String cardPrice;
        private String payInfoId;
        private String payName;
        private String totalFee;
        /**
         * Sold and refunded lines use the same element type, TradeOffLineListItem. Both lists are
         * null until a setter assigns them.
         */
        private List<TradeOffLineListItem> salesProductInfoList;
        private List<TradeOffLineListItem> refundSalesProductInfoList;

        private String refundPrice;

        private String onLineOrOffLine;

        private String orderSource;

        /**
         * package_fee and user_fee keep snake-case names, and their accessors getPackage_fee and
         * getUser_fee follow those names.
         */
        private String package_fee;

        private String shipUser;
        private String shipTelephone;
        private String stockerUser;
        private String stockTelephone;
        private String stockDateStr;
        private String sendTag;
        private String user_fee;
        private String thirdOrderId;
        private String orderWater;

        /**
         * The remark accessors appear before the remark field at 290; in Java, member order does
         * not affect access, so this compiles and behaves like any other accessor pair.
         */
        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        private String remark;
        /**
         * Returns the stored list reference, so adding or removing items through it changes the
         * bean's refund lines directly.
         */
        public List<TradeOffLineListItem> getRefundSalesProductInfoList() {
            return refundSalesProductInfoList;
        }

        /**
         * Stores the caller's list without copying, so the caller and this bean share one list
         * afterwards.
         */
        public void setRefundSalesProductInfoList(List<TradeOffLineListItem> refundSalesProductInfoList) {
            this.refundSalesProductInfoList = refundSalesProductInfoList;
        }

        public String getRefundPrice() {
            return refundPrice;
        }

        public void setRefundPrice(String refundPrice) {
            this.refundPrice = refundPrice;
        }

        /**
         * orderWater, like thirdOrderId below, is a separate string with no link to orderId or
         * outOrderId, and nothing keeps them consistent.
         */
        public String getOrderWater() {
            return orderWater;
        }

        public void setOrderWater(String orderWater) {
            this.orderWater = orderWater;
        }

        public String getThirdOrderId() {
            return thirdOrderId;
        }

        public void setThirdOrderId(String thirdOrderId) {
            this.thirdOrderId = thirdOrderId;
        }

        public String getUser_fee() {
            return user_fee;
        }

        public void setUser_fee(String user_fee) {
            this.user_fee = user_fee;
        }

        public String getStockDateStr() {
            return stockDateStr;
        }

        public void setStockDateStr(String stockDateStr) {
            this.stockDateStr = stockDateStr;
        }

        /**
         * sendTag is a free string, and no set of allowed values is checked.
         */
        public String getSendTag() {
            return sendTag;
        }

        public void setSendTag(String sendTag) {
            this.sendTag = sendTag;
        }

        public String getOrderSource() {
            return orderSource;
        }

        public void setOrderSource(String orderSource) {
            this.orderSource = orderSource;
        }

        public String getPackage_fee() {
            return package_fee;
        }

        public void setPackage_fee(String package_fee) {
            this.package_fee = package_fee;
        }

        public String getShipUser() {
            return shipUser;
        }

        public void setShipUser(String shipUser) {
            this.shipUser = shipUser;
        }

        public String getShipTelephone() {
            return shipTelephone;
        }

        public void setShipTelephone(String shipTelephone) {
            this.shipTelephone = shipTelephone;
        }

        public String getStockerUser() {
            return stockerUser;
        }

        public void setStockerUser(String stockerUser) {
            this.stockerUser = stockerUser;
        }

        public String getStockTelephone() {
            return stockTelephone;
        }

        public void setStockTelephone(String stockTelephone) {
            this.stockTelephone = stockTelephone;
        }

        /**
         * deliveryTime and shipTime are independent fields, and no ordering between them is
         * enforced.
         */
        public String getDeliveryTime() {
            return deliveryTime;
        }

        public void setDeliveryTime(String deliveryTime) {
            this.deliveryTime = deliveryTime;
        }

        public String getShipTime() {
            return shipTime;
        }

        public void setShipTime(String shipTime) {
            this.shipTime = shipTime;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getShipPrice() {
            return shipPrice;
        }

        public void setShipPrice(String shipPrice) {
            this.shipPrice = shipPrice;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(String discountPrice) {
            this.discountPrice = discountPrice;
        }

        public String getIntegraPrice() {
            return integraPrice;
        }

        public void setIntegraPrice(String integraPrice) {
            this.integraPrice = integraPrice;
        }

        /**
         * lastTransactionAmount is stored as text like the other amounts, and is not checked
         * against totalPrice or totalFee.
         */
        public String getLastTransactionAmount() {
            return lastTransactionAmount;
        }

        public void setLastTransactionAmount(String lastTransactionAmount) {
            this.lastTransactionAmount = lastTransactionAmount;
        }

        /**
         * city, province, area and address are separate fields, and no combined address is built
         * from them.
         */
        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLogisticsStatus() {
            return logisticsStatus;
        }

        public void setLogisticsStatus(String logisticsStatus) {
            this.logisticsStatus = logisticsStatus;
        }

        public String getCardPrice() {
            return cardPrice;
        }

        public void setCardPrice(String cardPrice) {
            this.cardPrice = cardPrice;
        }

        public String getPayInfoId() {
            return payInfoId;
        }

        public void setPayInfoId(String payInfoId) {
            this.payInfoId = payInfoId;
        }

        public String getPayName() {
            return payName;
        }

        public void setPayName(String payName) {
            this.payName = payName;
        }

        public String getTotalFee() {
            return totalFee;
        }

        public void setTotalFee(String totalFee) {
            this.totalFee = totalFee;
        }

        /**
         * These accessors belong to onLineOrOffLine; the pair for the one-letter-shorter
         * onLineOrOfLine is at 595 and 599.
         */
        public String getOnLineOrOffLine() {
            return onLineOrOffLine;
        }

        public void setOnLineOrOffLine(String onLineOrOffLine) {
            this.onLineOrOffLine = onLineOrOffLine;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        /**
         * The getter for shortOrderId sits here, but its setter is at 567, after the memberId and
         * memberNo accessors.
         */
        public String getShortOrderId() {
            return shortOrderId;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getMemberNo() {
            return memberNo;
        }

        public void setMemberNo(String memberNo) {
            this.memberNo = memberNo;
        }

        public void setShortOrderId(String shortOrderId) {
            this.shortOrderId = shortOrderId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * The getter for marketName sits here, but its setter is at 591, after the ticketCount
         * accessors.
         */
        public String getMarketName() {
            return marketName;
        }

        public String getTicketCount() {
            return ticketCount;
        }

        public void setTicketCount(String ticketCount) {
            this.ticketCount = ticketCount;
        }

        public void setMarketName(String marketName) {
            this.marketName = marketName;
        }

        public String getOnLineOrOfLine() {
            return onLineOrOfLine;
        }

        public void setOnLineOrOfLine(String onLineOrOfLine) {
            this.onLineOrOfLine = onLineOrOfLine;
        }

        /**
         * orderId, outOrderId, shortOrderId and id are four independent identifiers, and none is
         * derived from another.
         */
        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getOutOrderId() {
            return outOrderId;
        }

        public void setOutOrderId(String outOrderId) {
            this.outOrderId = outOrderId;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getWeighCode() {
            return weighCode;
        }

        public void setWeighCode(String weighCode) {
            this.weighCode = weighCode;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getReceiveTotalPrice() {
            return receiveTotalPrice;
        }

        public void setReceiveTotalPrice(String receiveTotalPrice) {
            this.receiveTotalPrice = receiveTotalPrice;
        }

        public String getReceivable() {
            return receivable;
        }

        public void setReceivable(String receivable) {
            this.receivable = receivable;
        }

        public String getDib() {
            return dib;
        }

        public void setDib(String dib) {
            this.dib = dib;
        }

        /**
         * status and logisticsStatus are separate strings, and updating one does not touch the
         * other.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }


        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        /**
         * Returns the stored sales list itself, not a copy, so the list may be null when nothing
         * was set.
         */
        public List<TradeOffLineListItem> getSalesProductInfoList() {
            return salesProductInfoList;
        }

        /**
         * Assigns the caller's list directly, so later changes to that list show up here.
         */
        public void setSalesProductInfoList(List<TradeOffLineListItem> salesProductInfoList) {
            this.salesProductInfoList = salesProductInfoList;
        }

        /**
         * isTcmOrder is held as a String rather than a boolean, so callers must compare the text
         * themselves.
         */
        public String getIsTcmOrder() {
            return isTcmOrder;
        }

        public void setIsTcmOrder(String isTcmOrder) {
            this.isTcmOrder = isTcmOrder;
        }

        public String getTcmDiscount() {
            return tcmDiscount;
        }

        public void setTcmDiscount(String tcmDiscount) {
            this.tcmDiscount = tcmDiscount;
        }

        public String getTcmIntegral() {
            return tcmIntegral;
        }

        public void setTcmIntegral(String tcmIntegral) {
            this.tcmIntegral = tcmIntegral;
        }

        public String getTcmBalance() {
            return tcmBalance;
        }

        public void setTcmBalance(String tcmBalance) {
            this.tcmBalance = tcmBalance;
        }

        public String getMemberCard() {
            return memberCard;
        }

        public void setMemberCard(String memberCard) {
            this.memberCard = memberCard;
        }

        /**
         * orderPoints and orderTotalPoints are independent strings, and no check ties one total to
         * the other.
         */
        public String getOrderPoints() {
            return orderPoints;
        }

        public void setOrderPoints(String orderPoints) {
            this.orderPoints = orderPoints;
        }

        public String getOrderTotalPoints() {
            return orderTotalPoints;
        }

        /**
         * Like every setter in this class, this one overwrites the previous value, including with
         * null.
         */
        public void setOrderTotalPoints(String orderTotalPoints) {
            this.orderTotalPoints = orderTotalPoints;
        }
    }
}
