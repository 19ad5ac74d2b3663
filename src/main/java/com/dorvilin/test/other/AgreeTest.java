/*
 * Runs two checks. It parses one fixed hex frame with Agree3 and prints both its parse() result
 * and its JSON form, then prints each agree returned by LogAgree.findAllAgrees as JSON. The two
 * steps share no state.
 */
package com.dorvilin.test.other;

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
        List<Agree> allAgrees = LogAgree.findAllAgrees();
        allAgrees.stream().forEach(agree -> System.out.println(JSONObject.toJSONString(agree)));
    }

    private static void agree3() {
        String data = "53542c47532c20202020332e33356b670d0a";
        // fromHexAscii turns the hex text into raw bytes before Agree3 reads them.
        byte[] bytes = ByteUtils.fromHexAscii(data);
        Agree agree = new Agree3(bytes);
        System.out.println(agree.parse());
        System.out.println(JSON.toJSON(agree));
    }
}
