package com.dorvilin.meter.wifi.entity;

import com.dorvilin.meter.wifi.model.Content;

import java.util.List;

/**
 * @Description: 数据初始化预留接口
 */
public class DefaultContent extends Content {

    /**
     * Uses dSort FF (hex byte, as the other sorts) with dIds 00 to 02; the no-arg form targets DEVICE_INFO.
     */
    private static final String dSort = "FF";

    private static final String DEVICE_INFO = "00";

    private static final String DEVICE_NICK = "01";

    private static final String DEVICE_TIME = "02";




    public DefaultContent() {
        super("", "01", dSort, DEVICE_INFO);
    }

    public DefaultContent(String dId) {
        super("", "01", dSort, dId);
    }



    /**
     * Both overrides return null, so callers must handle null.
     */
    @Override
    public List<String> gtCollectList() {
        return null;
    }

    @Override
    public String gtDData(String charter) {
        return null;
    }
}
