/*
 * Wraps the result of unpacking a server record; callers must check getObj() for null before they
 * cast it.
 */
package com.dorvilin.common.model.device._inner;

/**
 * 服务端数据解包结果; 无法解包时 obj 为 null.
 */
public class ServerUnPackageObject {
    private final Object obj;

    public ServerUnPackageObject(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }
}
