/*
 * Reply to WriteEncryptRequest: parsing reads the hex after the first 6 characters as one integer
 * status code. result() reports success only when that code equals 1.
 */
package com.dorvilin.meter.seal2.cmd;

import com.dorvilin.meter.seal2.entity.SealResponse2;
import com.dorvilin.meter.utils.ByteUtils;

public class WriteEncryptResponse extends SealResponse2 {


    private int result;

    @Override
    protected void inner_execute() {
        String hex = source_inner.substring(6);
        result = ByteUtils.hex2Ten(hex);
    }

    public int getResult() {
        return result;
    }

    public boolean result(){
        return this.result==1;
    }
}
