/*
 * Collects the commands parsed from one text plus the unfinished tail; the parser fills
 * getExecutes() in place, and size() counts the commands.
 */
package com.dorvilin.common.model.device._inner;

import com.dorvilin.common.model.simple.JSONModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次解析的结果: 完整行得到的指令, 与最后一个 CRLF 之后未完成的文本 (留待下次读取拼接).
 */
public class UnPackageResponse extends JSONModel {
    private final List<PublicExecute> executes = new ArrayList<>();
    private String surplus = "";

    public List<PublicExecute> getExecutes() {
        return executes;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        // Null becomes an empty string, so callers can always prepend the surplus to the next
        // read.
        this.surplus = surplus == null ? "" : surplus;
    }

    public int size() {
        return executes.size();
    }
}
