/*
 * Maps the one-bit encryption flag of the frame mark to either no encryption or AES.
 */
package com.dorvilin.meter.mqtt.em;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 *  数据加密标记 (标记位中占 1 bit)
 *  bit 取值为选择: 0 不加密, 1 AES 加密
 */
public enum Encrypt {
    No_Encrypt(0, "0", "不加密"),
    AES_Encrypt(1, "1", "AES加密");
    private Integer val;
    private String bit;
    private String description;
    private Encrypt(Integer val, String bit, String description){
        this.val = val;
        this.bit = bit;
        this.description = description;
    }
    /**
     * Returns the constant whose bit string equals the input exactly; for example, "1" gives
     * AES_Encrypt. Null, blank or any other input gives null.
     */
    public static Encrypt bit(String bit){
        if(StringUtils.isNotBlank(bit)){
            for(Encrypt encrypt:Encrypt.values()){
                if(bit.equals(encrypt.getBit())){
                    return encrypt;
                }
            }
        }
        return null;
    }
    public Integer getVal() {
        return val;
    }

    public String getBit() {
        return bit;
    }

    public String getDescription() {
        return description;
    }
}
