/*
 * JSON-serializable pair of a module's coding and its key, filled through the field constructor or
 * the setters.
 */
package com.dorvilin.meter.mqtt.entity;

import com.dorvilin.common.model.simple.JSONModel;

public class ModuleInfo extends JSONModel {

    //模块编号
    private String coding ;
    //传感器城市编码 城市10进制 Key
    private String key ;

    public ModuleInfo() {
    }

    /**
     * Stores both values as given, without checking or formatting them.
     */
    public ModuleInfo(String coding, String key) {
        this.coding = coding;
        this.key = key;
    }

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
