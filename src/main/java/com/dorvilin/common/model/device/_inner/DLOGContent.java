/*
 * Holds one log entry as a JSONModel subclass whose Swagger annotations label each property for
 * API docs, read through plain getters and written through chainable setters that store values
 * without validation or conversion.
 */
package com.dorvilin.common.model.device._inner;

import com.dorvilin.common.model.simple.JSONModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Log record carrier. Every field is a boxed type and stays null until set.
 */
@ApiModel("日志内容")
public class DLOGContent extends JSONModel {
    /**
     * Each annotation's value is the display label and name is the property key shown in the
     * generated docs.
     */
    @ApiModelProperty(value = "版本", name = "edition")
    private Integer edition;
    @ApiModelProperty(value = "FID", name = "fid")
    private Integer fid;
    @ApiModelProperty(value = "日志类型", name = "logType")
    private Integer logType;
    @ApiModelProperty(value = "压缩日志", name = "log")
    private String log;
    @ApiModelProperty(value = "交易时间", name = "tradeDate")
    private Long tradeDate;

    public Integer getEdition() {
        return edition;
    }

    /**
     * Setters return this so a record can be filled in one chained expression.
     */
    public DLOGContent setEdition(Integer edition) {
        this.edition = edition;
        return this;
    }

    public Integer getFid() {
        return fid;
    }

    public DLOGContent setFid(Integer fid) {
        this.fid = fid;
        return this;
    }

    public Integer getLogType() {
        return logType;
    }

    public DLOGContent setLogType(Integer logType) {
        this.logType = logType;
        return this;
    }

    public String getLog() {
        return log;
    }

    /**
     * The string is stored exactly as given; nothing here compresses or expands it, so callers
     * supply the already-packed form.
     */
    public DLOGContent setLog(String log) {
        this.log = log;
        return this;
    }

    public Long getTradeDate() {
        return tradeDate;
    }

    /**
     * Passing null clears the time back to unset, since the field is boxed.
     */
    public DLOGContent setTradeDate(Long tradeDate) {
        this.tradeDate = tradeDate;
        return this;
    }

}
