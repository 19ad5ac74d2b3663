/*
 * Pairs a sent request with its callback and records the moment it was created, so that stale
 * entries can be found with expire.
 */
package com.dorvilin.meter.protocol.entity;

import com.dorvilin.meter.protocol.IBProtocolResponse;

/**
 * 已发送请求与其回调，按创建时间过期
 */
public class ProtocolEntity {

    private IPackRequest request;

    private IBProtocolResponse response;

    private final long time = System.currentTimeMillis();

    /**
     * The request stays null for entries that only carry a callback.
     */
    public ProtocolEntity(IBProtocolResponse response) {
        this.response = response;
    }

    public ProtocolEntity(IPackRequest request, IBProtocolResponse response) {
        this.request = request;
        this.response = response;
    }

    public IPackRequest getRequest() {
        return request;
    }

    public IBProtocolResponse getResponse() {
        return response;
    }

    /**
     * 创建已超过 ms 毫秒
     */
    public boolean expire(long ms) {
        // The comparison is strict: an entry created at 1000 and checked with expire(500) is false
        // at 1500 and true at 1501.
        return System.currentTimeMillis() - time > ms;
    }
}
