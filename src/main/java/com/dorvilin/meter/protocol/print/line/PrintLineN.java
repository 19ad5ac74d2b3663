/*
 * Holds one text for a single line and forwards it to the request; valid returns false for null,
 * empty or whitespace-only text.
 */
package com.dorvilin.meter.protocol.print.line;

import com.dorvilin.meter.protocol.print.entity.data.PrintDataRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * 普通行: 左对齐, 过长自动换行
 */
public class PrintLineN implements PrintLine {

    private String content;

    public PrintLineN() {
    }

    public PrintLineN(String content) {
        this.content = content;
    }

    public PrintLineN setContent(String content) {
        this.content = content;
        return this;
    }

    public String getContent() {
        return content;
    }

    @Override
    public boolean valid() {
        return StringUtils.isNotBlank(content);
    }

    @Override
    public PrintLine add(PrintDataRequest request) {
        // add does not consult valid, so blank content is still forwarded to the two-argument
        // overload.
        request.Input_String(content, true);
        return this;
    }
}
