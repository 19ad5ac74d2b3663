/*
 * Content with the fixed sort code 00; the no-arg form uses command 01 and the RECOVER_DID id, the
 * two-argument form an empty charter.
 */
package com.dorvilin.meter.wifi.entity;

import com.dorvilin.meter.wifi.constant.CMDConstant;
import com.dorvilin.meter.wifi.model.Content;

import java.util.List;

/**
 * @Description: 备份组装
 */
public class Backup extends Content {

    private static final String dSort = "00";

    public Backup(String charter, String dCmd, String dId) {
        super(charter, dCmd, dSort, dId);
    }

    public Backup(String dCmd, String dId) {
        super("", dCmd, dSort, dId);
    }

    public Backup() {
        super("", "01", dSort, CMDConstant.RECOVER_DID);
    }

    /**
     * Returns null, not an empty list as Data does.
     */
    @Override
    public List<String> gtCollectList() {
        return null;
    }

    @Override
    public String gtDData(String charter) {
        return "";
    }
}
