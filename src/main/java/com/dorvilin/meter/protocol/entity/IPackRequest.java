/*
 * Defines a request that produces its response through execute() and that can create an empty
 * response object of its declared type. This works only when getClazz is overridden, because the
 * default returns null.
 */
package com.dorvilin.meter.protocol.entity;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.model.base.JSONMeter;

/**
 * 请求：execute 打包（或拆包）得到响应对象
 */
public interface IPackRequest<T extends IPackResponse> extends JSONMeter {

    T execute() throws MeterException;

    /**
     * 响应类型，默认无
     */
    default <X extends IPackResponse> Class<X> getClazz() {
        return null;
    }

    /**
     * 是否对码（编码传输）
     */
    boolean code();

    void code(boolean code);

    /**
     * 按 getClazz 新建响应对象
     */
    default <X extends IPackResponse> X response() throws MeterException {
        Class<X> clazz = getClazz();
        if (clazz == null) {
            throw new MeterException(MeterStateEnum.子包拆解失败);
        }
        try {
            // This needs an accessible no-argument constructor. An exception thrown inside that
            // constructor is passed on unchecked by Class.newInstance and is not turned into a
            // MeterException.
            return clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new MeterException(MeterStateEnum.子包拆解失败);
        }
    }
}
