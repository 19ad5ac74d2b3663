package com.dorvilin.meter.model.device;

import java.io.Serializable;

/**
 * 通告标识: 按实例比较, 每个通告持有自己的标识。
 */
public class Identify implements Serializable {
}
