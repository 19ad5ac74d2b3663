/*
 * Integer codes for named text entries, numbered without gaps from 0 to 35, with Postil, Custom
 * and MALL each taking eight consecutive values, and two further codes, 1001 and 1002, set well
 * apart from that run.
 */
package com.dorvilin.meter.protocol.constant;

public class TMT {

    public static final int StoreName = 0;
    public static final int DeviceName = 1;

    public static final int Money_Prefix = 2;
    public static final int Money_Suffix = 3;

    public static final int Postil_1 = 4;
    public static final int Postil_2 = 5;
    public static final int Postil_3 = 6;
    public static final int Postil_4 = 7;
    public static final int Postil_5 = 8;
    public static final int Postil_6 = 9;
    public static final int Postil_7 = 10;
    public static final int Postil_8 = 11;

    /**
     * Reserved numbers take 12 to 14 and 17 to 18, leaving 15 and 16 for the wireless pair and 19
     * for Domain.
     */
    public static final int Reserved_1 = 12;
    public static final int Reserved_2 = 13;
    public static final int Reserved_3 = 14;
    
    public static final int Wireless_SSID = 15;
    public static final int Wireless_PASS = 16;

    public static final int Reserved_6 = 17;
    public static final int Reserved_7 = 18;
    

    public static final int Domain = 19;
    
    public static final int Custom_1 = 20;
    public static final int Custom_2 = 21;
    public static final int Custom_3 = 22;
    public static final int Custom_4 = 23;
    public static final int Custom_5 = 24;
    public static final int Custom_6 = 25;
    public static final int Custom_7 = 26;
    public static final int Custom_8 = 27;

    public static final int MALL_1 = 28;
    public static final int MALL_2 = 29;
    public static final int MALL_3 = 30;
    public static final int MALL_4 = 31;
    public static final int MALL_5 = 32;
    public static final int MALL_6 = 33;
    public static final int MALL_7 = 34;
    public static final int MALL_8 = 35;

    /**
     * These two codes lie outside 0 to 35, so a bounds check against that run would reject them.
     */
    public static final int Roll_Text = 1001;  // 购物车 小票 底部 滚动文字
    // 服务器 Zuul
    public static final int Server_Zuul = 1002;

}
