/*
 * Names the sensor lock states by integer type: the general lock state, then hardware, link,
 * configuration and overweight locks. lock(Integer) maps a type back to its constant.
 */
package com.dorvilin.meter.mqtt.em;

import java.util.Objects;

/**
 *  传感器锁
 */
public enum SensorLock {
    LOCK(0, "传感器锁定状态"),
    HARDWARE(1, "硬件锁定传感器"),
    LINK(2, "连接锁定传感器"),
    CONFIG(3, "配置锁定传感器"),
    OVF(4, "超重锁定传感器");
    private Integer type;
    private String description;
    private SensorLock(Integer type,String description){
        this.type=type;
        this.description=description;
    }
    /**
     * Scans in declaration order, so lock(4) returns OVF, while null or any type outside 0 to 4
     * returns null.
     */
    public static SensorLock lock(Integer type){
        if(Objects.nonNull(type)){
            for(SensorLock state:SensorLock.values()){
                if(type.equals(state.getType())){
                    return state;
                }
            }
        }
        return null;
    }

    public Integer getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
