package com.dorvilin.common.model.device.plu;

import com.dorvilin.common.model.inter.DataJSONModel;

/**
 * 商品 (PLU) 基类, 各版本 (如 DPLUV5) 的共同部分
 */
public abstract class FDPLU implements DataJSONModel {

    public abstract Integer getNo();

    public abstract String getName();
}
