/*
 * Keeps one shared open trade and the item being priced, and drives them in order: Create opens a
 * trade with a salesman, Item_New starts an item and hands its pre-tare to WeightCal, the
 * Item_Set_ methods change it and recalculate against the trade, Total_AddItem commits it and
 * resets the tare, and Settlement records payments and closes the trade. Every step that touches
 * the trade goes through Current, which throws MeterException until Create has run. The deprecated
 * list parks whole trades and returns them by fid or index.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.em.TradeType;
import com.dorvilin.common.model.device.plu.DPLUV5;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.biz.Salesman;
import com.dorvilin.meter.protocol.trade.CardSettlement;
import com.dorvilin.meter.protocol.trade.CashSettlement;
import com.dorvilin.meter.protocol.trade.CloudPaySettlement;
import com.dorvilin.meter.protocol.trade.DeviceSettlement;
import com.dorvilin.meter.protocol.trade.JKYSettlement;
import com.dorvilin.meter.protocol.trade.OtherPaySettlement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TradeBuffer {
    /**
     * 交易缓存（挂单）
     */
    @Deprecated
    private List<TradeContent> tradeContents;

    /**
     * Open trade; null before the first Create and after Hang or a Take_ that finds nothing, and
     * Create overwrites it without checking for an unfinished one.
     */
    private TradeContent tradeContent;
    /**
     * Set by Item_New and nulled by Total_AddItem, so each Item_Set_ method needs an Item_New
     * since the last commit or it fails on null.
     */
    private ItemContent itemContent;

    private TradeBuffer(){
        tradeContents = new ArrayList<>();
    }
    /**
     * Built eagerly at class load; every caller shares this state, and no method here is
     * synchronized.
     */
    private static final TradeBuffer SINGLETON = new TradeBuffer();
    public static TradeBuffer GetInstance(){
        return SINGLETON;
    }
    public TradeBuffer Total_VIP_Set(char type, int vipId)throws MeterException{
        Current().Total_VIP_Set(type,vipId);
        return this;
    }
    public TradeBuffer Total_VIP_Clear()throws MeterException{
        Current().Total_VIP_Clear();
        return this;
    }
    public TradeBuffer Create(TradeType type){
        return Create(type,null);
    }
    public TradeBuffer Create(TradeType type, Salesman salesman){
        return Create(type.getType(),type.getName(),salesman);
    }
    public TradeBuffer Create(int type, String typeName, Salesman salesman){
        // Null falls back to Salesman.defaultSalesman, number 0 and an empty name.
        if(salesman == null){
            salesman = Salesman.defaultSalesman();
        }
        this.tradeContent = new TradeContent(type,typeName).Total_Salesman_Set(salesman.getNumber(),salesman.getName());
        return this;
    }

    public TradeContent Current()throws MeterException {
        if(this.tradeContent == null)throw new MeterException(MeterStateEnum.交易未创建);
        return this.tradeContent;
    }
    public ItemContent Item_New(DPLUV5 plu)throws MeterException {
        // Cleared first so a throwing Current leaves no item from the previous round.
        this.itemContent = null;
        this.itemContent = new ItemContent(plu, Current());
        // Total_AddItem undoes this with SetTrae_Reset once the item is committed.
        WeightCal.getInstance().SetTare_M1P2(2,this.itemContent.getPreTare());
        return this.itemContent;
    }

    /**
     * Items are removed from the open trade first. The returned record is a copy of the trade
     * emptied of the kept items, so it carries only the removed items, typed 清除, closed with fid
     * and sid, and with VIP cleared.
     */
    public TradeContent Total_RemoveItem(int fid, int sid, int... indexs)throws MeterException {
        List<ItemContent> items = Current().Total_RemoveItem(indexs);
        TradeContent record = Current().toObject(TradeContent.class);
        record.getItem().clear();
        return record.Total_TradeType_Set(TradeType.清除)
                .Total_Close(fid,sid).Total_VIP_Clear().Total_AddItem(items);
    }
    /**
     * Needs no open trade, since it builds a new TradeContent instead of calling Current.
     */
    public TradeContent Total_Error(int fid, int sid,String error){
        return new TradeContent().Total_TradeType_Set(TradeType.错误日志).Total_Close(fid,sid,error).Total_VIP_Clear();
    }
    public ItemContent Item_Set_Weight(int weight,boolean dy)throws MeterException {
        // The raw weight and dy pass through WeightCal.SetCode and GetResult before being stored,
        // then the item is recalculated against the open trade.
        return this.itemContent.Item_Set_Weight( WeightCal.getInstance().SetCode(weight,dy).GetResult()).Item_ReCal(Current());
    }
    public ItemContent Item_Set_Count(BigDecimal count)throws MeterException {
        return this.itemContent.Item_Set_Count(count).Item_ReCal(Current());
    }
    public ItemContent Item_Set_Amount_Stock(BigDecimal count,
                                             int weight, boolean action)throws MeterException {
        // Count is set first, then the stock amount from WeightCal's result, then one
        // recalculation covers both.
        return this.itemContent.Item_Set_Count(count).Item_Set_Amount_Stock(WeightCal.getInstance().SetCode(weight,action).GetResult()).Item_ReCal(Current());
    }
    public ItemContent Item_Set_Price(BigDecimal price)throws MeterException {
        return this.itemContent.Item_Set_UPrice(price).Item_ReCal(Current());
    }
    public boolean Total_AddItem()throws MeterException{
        // On success the item slot and tare are reset; on refusal both stay as they were and
        // 规则允许添加累计 is thrown, so the caller can adjust the item and call again.
        if(Current().Total_AddItem(this.itemContent.toObject(ItemContent.class))){
            this.itemContent = null;
            WeightCal.getInstance().SetTrae_Reset();
            return true;
        }else throw new MeterException(MeterStateEnum.规则允许添加累计);
    }
    public TradeContent Settlement(int fid, int sid, DeviceSettlement ... deviceSettlement) throws MeterException {
        TradeContent tradeContent = Current();
        if(deviceSettlement != null && deviceSettlement.length > 0){
            for(DeviceSettlement settlement : deviceSettlement){
                // getType must match the concrete class or the cast throws ClassCastException; a
                // type without a case is skipped.
                switch (settlement.getType()){
                    case 现金:
                        CashSettlement cashSettlement = (CashSettlement) settlement;
                        tradeContent.Total_Pay_Cash(cashSettlement.getCash());
                        break;
                    case 卡付:
                        CardSettlement cardSettlement = (CardSettlement) settlement;
                        // Card, 吉卡云 and 聚合支付 take getPurTax_Final as the amount; cash and other
                        // payments use amounts held in the settlement.
                        tradeContent.Total_Pay_Card(tradeContent.getPurTax_Final(),
                                cardSettlement.getPoint(),
                                cardSettlement.getBalanceOld(),
                                cardSettlement.getBalanceNew(),
                                cardSettlement.getId(),
                                cardSettlement.getId_p1(),
                                cardSettlement.getId_p2());
                        break;
                    case 吉卡云:
                        JKYSettlement jkySettlement = (JKYSettlement) settlement;
                        tradeContent.Total_Pay_JKY(tradeContent.getPurTax_Final(),
                                jkySettlement.getPoint(),
                                jkySettlement.getBalanceOld(),
                                jkySettlement.getBalanceNew(),
                                jkySettlement.getAccount());
                        break;
                    case 其他支付:
                        OtherPaySettlement otherPaySettlement = (OtherPaySettlement) settlement;
                        tradeContent.Total_Pay_Other1(otherPaySettlement.getOther1())
                                .Total_Pay_Other2(otherPaySettlement.getOther2())
                                .Total_Pay_Other3(otherPaySettlement.getOther3());
                        break;
                    case 聚合支付:
                        CloudPaySettlement cloudPaySettlement = (CloudPaySettlement) settlement;
                        tradeContent.Total_Pay_Cloud(tradeContent.getPurTax_Final(),
                                cloudPaySettlement.payWay(),
                                cloudPaySettlement.payType(),
                                cloudPaySettlement.getPayType().getDescription(),
                                cloudPaySettlement.getBillId());
                        break;
                }
            }
        }
        // Current is the same object the loop paid into; with no settlements this only closes, and
        // the closed trade stays in the field.
        return Current().Total_Close(fid,sid);
    }

    /**
     * 交易缓存挂单
     */
    @Deprecated
    public boolean Hang(){
        // Without an open trade nothing is parked; otherwise the slot is emptied, so Current
        // throws until Create or a successful Take_.
        if(this.tradeContent != null){
            this.tradeContents.add(this.tradeContent.toObject(TradeContent.class));
            this.tradeContent = null;
            return true;
        }
        return false;
    }
    @Deprecated
    public List<TradeContent> TradeContents(){
        // Returns the live list; changes by the caller alter the parked trades.
        return this.tradeContents;
    }
    @Deprecated
    public TradeBuffer Take_Fid(int fid) {
        // Replaces the open trade without parking it; an unknown fid leaves null.
        this.tradeContent = Remove_Fid(fid);
        return this;
    }
    @Deprecated
    public TradeBuffer Take_Index(int index) {
        this.tradeContent = Remove_Index(index);
        return this;
    }
    @Deprecated
    public TradeContent Remove_Fid(int fid){
        Iterator<TradeContent> it = this.tradeContents.iterator();
        while (it.hasNext()){
            TradeContent tc = it.next();
            // The first match is taken; later trades with the same fid stay parked.
            if(tc.getFid() == fid){
                it.remove();
                return tc;
            }
        }
        return null;
    }
    @Deprecated
    public TradeContent Remove_Index(int index){
        // Only the upper bound is checked, so a negative index reaches remove and throws
        // IndexOutOfBoundsException.
        if(index < this.tradeContents.size()){
            return this.tradeContents.remove(index);
        }
        return null;
    }
    @Deprecated
    public TradeBuffer Clear(){
        this.tradeContents.clear();
        return this;
    }
}
