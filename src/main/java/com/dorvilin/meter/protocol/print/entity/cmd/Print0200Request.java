/*
 * Upgrade-protection command whose content is only the code "0200", with no parameters.
 */
package com.dorvilin.meter.protocol.print.entity.cmd;

/**
 * 升级保护: 打印机停止打印, 准备接收文件
 */
public class Print0200Request extends PrintCmdRequest<Print0200Response> {

    public Print0200Request() {
        super("0200");
    }
}
