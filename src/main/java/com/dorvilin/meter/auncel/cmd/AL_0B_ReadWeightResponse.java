/*
 * Parses the 0B reply into an int weight after running inner_crc.
 */
package com.dorvilin.meter.auncel.cmd;

import com.dorvilin.meter.auncel.entity.AuncelResponse;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.utils.ByteUtils;

public class AL_0B_ReadWeightResponse extends AuncelResponse<AL_0B_ReadWeightRequest, AL_0B_ReadWeightResponse> {

    private int weight;  //重量 (设备单位)

    public AL_0B_ReadWeightResponse() {
    }

    @Override
    protected void inner_execute() throws MeterException {
        // substring(2, 10) skips the two-character command and throws if the body is under ten
        // characters.
        inner_crc();
        // 命令码后 4 字节 (选择, 同 0F)
        weight = ByteUtils.hex2Ten(source_inner.substring(2, 10));
    }

    public int getWeight() {
        return weight;
    }
}
