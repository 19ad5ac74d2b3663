/*
 * Wraps one cached command with the time in milliseconds at which the wrapper was created, so
 * callers can measure how long the batch has been held.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.device._inner.PublicExecute;

/**
 * 一批 Modify/ModifyCache/Delete 的缓存及其开始时间 (ms)
 */
public class TCPServerCache implements Cloneable {

    private final PublicExecute execute;
    /**
     * Set at construction; clone() copies it unchanged instead of taking a new time.
     */
    private final long start = System.currentTimeMillis();

    public TCPServerCache(PublicExecute execute) {
        this.execute = execute;
    }

    public PublicExecute getExecute() {
        return execute;
    }

    public long getStart() {
        return start;
    }

    /**
     * 浅拷贝: 同一 execute 与开始时间
     */
    @Override
    public TCPServerCache clone() {
        try {
            return (TCPServerCache) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
