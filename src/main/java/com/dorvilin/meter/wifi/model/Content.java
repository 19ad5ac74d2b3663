package com.dorvilin.meter.wifi.model;

import com.dorvilin.common.model.inter.DataJSONModel;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.wifi.entity.JHObject;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 秤数据记录基类: 命令, 排序(类型), id, 数据。
 * gt/st 前缀的方法不被 fastjson 当作属性。
 */
public abstract class Content extends JHObject {

    private String charter;

    /**
     * 命令 (CMDConstant: 01 查询, 10 废弃, 11 发送)
     */
    private String dCmd;

    /**
     * 排序 (类型), hex
     */
    private String dSort;

    /**
     * id, 十进制
     */
    private String dId;

    public Content() {
    }

    public Content(String charter, String dCmd, String dSort, String dId) {
        this.charter = charter;
        this.dCmd = dCmd;
        this.dSort = dSort;
        this.dId = dId;
    }

    public String getCharter() {
        return charter;
    }

    public String getdCmd() {
        return dCmd;
    }

    public String gtDSort() {
        return dSort;
    }

    /**
     * id 的 hex: 最少字节, 小端 (与长度字段同序), 如 999999 -> "3F420F"
     */
    public String gtDId() {
        return ByteUtils.convert(ByteUtils.int2Hex(Integer.parseInt(dId)));
    }

    /**
     * 由收到的 hex id (小端) 取回十进制 id
     */
    public void stDid(String hexId) {
        this.dId = String.valueOf(Long.parseLong(ByteUtils.convert(hexId), 16));
    }

    public Integer did() {
        return StringUtils.isBlank(dId) ? null : Integer.valueOf(dId);
    }

    /**
     * 命令, 排序与 id 齐全才组装
     */
    public boolean canAdd() {
        return StringUtils.isNoneBlank(dCmd, dSort, dId);
    }

    public String dataKey() {
        return null;
    }

    public DataJSONModel toDData() {
        return null;
    }

    public abstract String gtDData(String charter);

    public abstract List<String> gtCollectList();
}
