/*
 * Base for command requests, typed PRINT_CMD so cmd() frames them with that type's mark. assembler
 * starts its builder with the stored code, and subclasses append their parameters. A null code, as
 * left by the no-argument constructor, starts it empty.
 */
package com.dorvilin.meter.protocol.print.entity.cmd;

import com.dorvilin.meter.protocol.print.em.PrintType;
import com.dorvilin.meter.protocol.print.entity.PrintRequest;

/**
 * 指令请求: 内容以 2 字节指令码开头 (如 "0000"), 子类追加参数
 */
public class PrintCmdRequest<T extends PrintCmdResponse> extends PrintRequest<T> {

    private String code;

    public PrintCmdRequest() {
    }

    public PrintCmdRequest(String code) {
        this.code = code;
    }

    @Override
    public PrintType printType() {
        return PrintType.PRINT_CMD;
    }

    @Override
    public StringBuffer assembler() {
        return new StringBuffer(code == null ? "" : code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
