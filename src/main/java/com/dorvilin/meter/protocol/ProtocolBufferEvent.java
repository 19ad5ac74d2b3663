package com.dorvilin.meter.protocol;

/**
 * execute returns the bytes it did not consume. The buffer thread prepends them to the next chunk.
 */
public interface ProtocolBufferEvent {

    /**
     * 执行事务
     * @param bytes
     * @return
     */
    byte[] execute( byte[] bytes ) ;

    /**
     * 添加数据
     * @param bytes
     */
    void addBuffer( byte[] bytes ) ;

    /**
     * 清除缓存
     */
    void clear() ;

}
