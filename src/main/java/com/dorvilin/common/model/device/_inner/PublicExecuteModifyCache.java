/*
 * ModifyCache command that keeps the JSON texts as raw strings, which DDataUtils later parses into
 * a Modify; packing writes one line per stored string.
 */
package com.dorvilin.common.model.device._inner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 新增/修改, 行内容 (JSON 文本) 先缓存不解析, 结束时再转为 PublicExecuteModify;
 * 每行 {@code ModifyCache\t<type>\t<json>\r\n}.
 */
public class PublicExecuteModifyCache extends PublicExecute {
    private final List<String> lines = new ArrayList<>();

    public PublicExecuteModifyCache(String type) {
        super(type);
    }

    @Override
    public String getExecute() {
        return "ModifyCache";
    }

    public PublicExecuteModifyCache add(List<String> lines) {
        // A null list is ignored, but null or empty strings inside a list are kept as they are.
        if (lines != null)
            this.lines.addAll(lines);
        return this;
    }

    public List<String> getLines() {
        return lines;
    }

    @Override
    public int size() {
        return lines.size();
    }

    @Override
    public String Package_No_Reflex_Body() {
        // An empty cache packs to one line with only the keyword and the type.
        if (lines.isEmpty())
            return line(null);
        StringBuilder sb = new StringBuilder();
        for (String text : lines)
            sb.append(line(Collections.singletonList(text)));
        return sb.toString();
    }
}
