/*
 * Manual check run from main: a fixed hex-ASCII string becomes bytes through
 * ByteUtils.fromHexAscii, Agree3 parses them and both the parse result and the object's JSON are
 * printed, then every Agree from LogAgree.findAllAgrees is printed as JSON.
 */
package com.dorvilin.test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvilin.meter.logistics.Agree;
import com.dorvilin.meter.logistics.Agree3;
import com.dorvilin.meter.logistics.LogAgree;
import com.dorvilin.meter.utils.ByteUtils;

import java.util.List;

public class AgreeTest {

    public static void main(String[] args) {
        agree3();
        findAllAgrees();
    }

    private static void findAllAgrees() {
        List<Agree> agrees = LogAgree.findAllAgrees();
        agrees.stream().forEach(a -> {
            System.out.println(JSONObject.toJSONString(a));
        });
    }

    private static void agree3() {
        String xr = "53542c47532c20202020332e33356b670d0a";
        byte[] data = ByteUtils.fromHexAscii(xr);
        Agree agree = new Agree3(data);
        System.out.println(agree.parse());
        System.out.println(JSON.toJSON(agree));
    }
}
