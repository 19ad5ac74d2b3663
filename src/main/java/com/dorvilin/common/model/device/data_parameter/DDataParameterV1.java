package com.dorvilin.common.model.device.data_parameter;

/**
 * 设备数据参数 V1 (WIFI 秤 TMS)
 */
public class DDataParameterV1 extends DDataParameter {
}
