/*
 * Typed reply callback: target receives the parsed response, and upgrade_finish, a no-op by
 * default, signals that a firmware upgrade has finished.
 */
package com.dorvilin.meter.protocol;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.entity.IPackResponse;

public interface IProtocolResponse<T extends IPackResponse> extends IBProtocolResponse {

    void target(T t) throws MeterException ;

    /**
     * 程序升级完成
     * @param target
     */
    default void upgrade_finish(T target) {}

}
