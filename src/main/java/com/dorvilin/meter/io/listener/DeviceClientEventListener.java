/*
 * Declares the callbacks a device client uses to report received code and internal errors, plus
 * optional hooks for a default response, cached responses, communication state and stopping. Only
 * onClientEventExp has to be implemented; every other method has a default that does nothing or
 * returns null.
 */
package com.dorvilin.meter.io.listener;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.IBProtocolResponse;
import com.dorvilin.meter.protocol.ad.em.CommunicationState;
import com.dorvilin.meter.protocol.entity.ProtocolEntity;

/**
 * 设备端IO事件监听
 */
public interface DeviceClientEventListener {

    /**
     * 客户端被动式接受点
     * 响应并处理对应的指令
     */
    public default void onClientEvent(byte[] code) throws MeterException {
    }


    /**
     * 设备客户端内部异常
     */
    public void onClientEventExp(MeterException me);


    /**
     * 获取默认响应码
     */
    public default IBProtocolResponse defaultResponse() {
        // Unless an implementation overrides this, callers get null, so a missing default response
        // has to be handled by them.
        return null;
    }


    /**
     * 基于配置的指令,放入响应缓存
     */
    public default void addProtocolResponse(String key, ProtocolEntity pe) {
    }


    /**
     * 基础配置的情况状态
     * @param communication 状态
     */
    public default void setCommunication(CommunicationState communication) {
    }

    /**
     * 获取基础配置的情况
     */
    public default CommunicationState getCommunication() {
        // Returns null unless overridden, even after setCommunication was called, because the
        // default setter stores nothing.
        return null;
    }


    /**
     * 通信停止
     */
    public default void stop() {
    }
}
