/*
 * Packs the transaction-log request, where the action string is the entire payload.
 */
package com.dorvilin.meter.protocol.ble_print.entity.assembly;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.ble_print.em.BPCMD;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyRequest;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 交易日志：action 为 BLEPrintConstant.UP_LOG（"47"，秤上传日志，多帧应答直到末帧）
 * 或 DL_LOG（"27"，确认已收到，秤清除已上传的日志，应答 P/E）。负载为 action 一个字节。
 */
public class ReadLOGBPPARequest extends BPPackAssemblyRequest<BPPackAssemblyResponse> {
    private String action;

    public ReadLOGBPPARequest(String action) {
        super(BPCMD.Read_LOG);
        this.action = action;
    }

    @Override
    public void assembly() throws MeterException {
        // A null, empty or whitespace-only action is rejected. Any other text passes, including
        // values other than the two log actions.
        if (StringUtils.isBlank(action))
            throw new MeterException(MeterStateEnum.BP数据格式错误);
        // The action is appended unchanged, so it must already be hex text.
        inner.append(action);
    }

    public String getAction() {
        return action;
    }
}
