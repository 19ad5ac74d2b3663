package com.dorvilin.meter.call.service;

import java.util.List;

/**
 * paese is spelled this way in every implementation, so a rename must cover all of them.
 */
public interface IPort {

    /**
     * 组装成HEX通讯报文
     * @return
     */
    String assemble();

    /**
     * 解析HEX通讯报文
     * @return
     */
    String paese();

    /**
     * 切割获取的HEX通讯报文
     * @return
     */
    List<String> split(String responseStr);


}
