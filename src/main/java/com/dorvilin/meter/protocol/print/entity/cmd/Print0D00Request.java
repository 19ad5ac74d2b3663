/*
 * Request for command "0D00" that appends one mode character as hex after the base payload;
 * PrintDataResponse sends it with mode 'D' when the printer reports cached data.
 */
package com.dorvilin.meter.protocol.print.entity.cmd;

import com.dorvilin.meter.utils.ByteUtils;

public class Print0D00Request extends PrintCmdRequest<Print0D00Response> {

    private char model;

    public Print0D00Request() {
        super("0D00");
    }

    public Print0D00Request(char model) {
        // Chains to the no-argument constructor so the command code is set before the mode.
        this();
        this.model = model;
    }

    @Override
    public StringBuffer assembler() {
        // 模式字符按 1 字节 hex 追加 ('D' -> 44), 内容须为 hex
        return super.assembler().append(ByteUtils.int2Hex(model));
    }

    public char getModel() {
        return model;
    }

    public void setModel(char model) {
        this.model = model;
    }
}
