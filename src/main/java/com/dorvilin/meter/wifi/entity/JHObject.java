package com.dorvilin.meter.wifi.entity;

import com.dorvilin.common.model.inter.JSONModel;

/**
 * 所有绑定类统一标志
 */
public class JHObject implements JSONModel {
}
