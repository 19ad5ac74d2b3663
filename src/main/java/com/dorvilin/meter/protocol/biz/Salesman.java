/*
 * A BizMan subtype whose defaultSalesman gives number 0 and an empty name, which
 * TradeBuffer.Create uses when passed null.
 */
package com.dorvilin.meter.protocol.biz;

import io.swagger.annotations.ApiModel;

@ApiModel("营业员")
public class Salesman extends BizMan{
    public Salesman() {
    }

    public Salesman(Integer number, String name) {
        super(number, name);
    }
    public static Salesman defaultSalesman(){
        return new Salesman(0,"");
    }
}
