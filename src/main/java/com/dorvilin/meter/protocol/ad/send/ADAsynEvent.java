package com.dorvilin.meter.protocol.ad.send;

/**
 * execute returns the unconsumed bytes, which ADReadAsynThread prepends to the next chunk.
 */
public interface ADAsynEvent {

    /**
     * 根据buff 执行对应业务显示效果
     * @param code_bytes
     * @return 返回重新处理buff数组
     */
    byte[] execute(byte[] code_bytes);

    /**
     * 添加buff
     * @param buffer
     */
    void addBuffer(byte[] buffer);

    /**
     * 清空Buff
     */
    void clear();

    /**
     * 检查事件
     */
    void expireCheck();
}
