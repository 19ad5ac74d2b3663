/*
 * Links each data sort code to a description and the class for that kind of data. A sort code can
 * be turned into its class, and a class back into its constant.
 */
package com.dorvilin.meter.mqtt.em;

import com.dorvilin.meter.mqtt.data.TruckData;
import com.dorvilin.meter.mqtt.data.TruckLog;
import com.dorvilin.test.mqtt.entity.TestData;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * JHCMD
 */
public enum DSort {
    汽车衡日志("0200","汽车衡日志", TruckLog.class),
    汽车衡数据参数("0201","汽车衡数据参数", TruckData.class),
    测试0101("0101","测试", TestData.class),
    /**
     * Both "00" and "0101" map to TestData, so the class lookup can only ever return the first of
     * them.
     */
    测试00("00","测试", TestData.class),;
    private String sort;
    private String description;
    private Class clazz;
    private DSort(String sort, String description,Class clazz){
        this.sort=sort;
        this.description=description;
        this.clazz = clazz;
    }
    /**
     * Uses an exact, case-sensitive match on the code; blank input returns null without scanning.
     */
    public static DSort sort(String sort){
        if(StringUtils.isNotBlank(sort)){
            for(DSort dsort:DSort.values()){
                if(dsort.getSort().equals(sort)){
                    return dsort;
                }
            }
        }
        return null;
    }
    /**
     * Returns the first constant in declaration order whose class equals the argument, so
     * sort(TestData.class) gives 测试0101, never 测试00.
     */
    public static DSort sort(Class clazz){
        if(Objects.nonNull(clazz)){
            for(DSort dsort:DSort.values()){
                if(clazz.equals(dsort.getClazz())){
                    return dsort;
                }
            }
        }
        return null;
    }
    public String getSort() {
        return sort;
    }

    public String getDescription() {
        return description;
    }

    public Class getClazz() {
        return clazz;
    }
}
