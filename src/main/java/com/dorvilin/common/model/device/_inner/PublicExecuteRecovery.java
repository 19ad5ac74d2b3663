/*
 * Recovery command with no payload; size() is zero and it packs to a single line of the keyword
 * and the type, like End.
 */
package com.dorvilin.common.model.device._inner;

/**
 * 读取 (对方取回本机数据): {@code Recovery\t<type>\r\n}.
 */
public class PublicExecuteRecovery extends PublicExecute {

    public PublicExecuteRecovery(String type) {
        super(type);
    }

    @Override
    public String getExecute() {
        return "Recovery";
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public String Package_No_Reflex_Body() {
        return line(null);
    }
}
