/*
 * Holds the result of a card read by group password: a state code string and the content read as
 * hex text, both stored as given with no length check.
 */
package com.dorvilin.meter.protocol.print.produce.entity;

/**
 * 按组密码读卡结果: state 见 CardState, content 为读到的 16 字节 (hex)
 */
public class ReadPageByPwdGroupResponse extends JKPBasicResponse {
    private String state;
    private String content;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
