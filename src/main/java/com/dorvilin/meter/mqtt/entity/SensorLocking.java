/*
 * JSON-serializable record pairing a sensor's index with its SensorLock state, built empty for the
 * setters or with both values at once.
 */
package com.dorvilin.meter.mqtt.entity;

import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.meter.mqtt.em.SensorLock;

public class SensorLocking extends JSONModel {

    // 传感器编号
    private Integer index ;

    // 传感器 状态
    private SensorLock lock ;

    public SensorLocking() {
    }

    /**
     * Neither argument is checked, so a null index or lock is stored as it is.
     */
    public SensorLocking(Integer index, SensorLock lock) {
        this.index = index;
        this.lock = lock;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public SensorLock getLock() {
        return lock;
    }

    public void setLock(SensorLock lock) {
        this.lock = lock;
    }
}
