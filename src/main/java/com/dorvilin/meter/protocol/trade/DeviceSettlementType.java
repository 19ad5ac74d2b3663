/*
 * Settlement kinds, each with an int code and a description. type(int) scans the values in
 * declaration order and returns the first match. For example, type(4) gives 聚合支付, while an
 * unmatched code such as type(7) falls back to 现金.
 */
package com.dorvilin.meter.protocol.trade;

public enum DeviceSettlementType {
    现金(0,"现金"),
    吉卡云(1,"吉卡云会员"),
    卡付(2,"第三方卡付"),
    其他支付(3,"其他支付"),
    聚合支付(4,"聚合云支付")
    ;

    private int type;
    private String description;

    DeviceSettlementType(int type, String description) {
        this.type = type;
        this.description = description;
    }

    public static DeviceSettlementType type(int find){
        for( DeviceSettlementType t: DeviceSettlementType.values()){
            if( t.getType() == find ){
                return t;
            }
        }
        // Unknown codes are not rejected, so a caller cannot tell a real 0 from an invalid code.
        return 现金;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
