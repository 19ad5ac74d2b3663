/*
 * Splits a print template into lines and keeps each non-blank one as a PrintPart. A part later
 * fills its {field} slots from a PrintVal, looking up another name through its mapping table where
 * one is set. PrintDataAssemble then compiles the filled text. Invalid braces make the whole
 * template fail at construction.
 */
package com.dorvilin.meter.protocol.print.data;

import com.dorvilin.common.model.inter.JSONModel;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 模板解析: 每个非空行为一个片段 (打印一行),
 * 行内 {字段} 为取值位置; 字段默认取 PrintVal 中同名的值, putMapping 可改为取另一名称
 */
public class PrintDataParse {

    /**
     * Matches one brace pair with no brace inside and captures the field name; {} with nothing
     * inside does not match.
     */
    static final Pattern FIELD = Pattern.compile("\\{([^{}]+)}");

    private final List<PrintPart> printParts = new ArrayList<>();

    public PrintDataParse(String template) throws MeterException {
        // Accepts both \n and \r\n line endings.
        for (String line : template.split("\\r?\\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            // 去掉字段后仍有花括号: 未闭合或嵌套
            if (FIELD.matcher(line).replaceAll("").matches(".*[{}].*")) {
                throw new MeterException(MeterStateEnum.解析模板无效);
            }
            printParts.add(new PrintPart(line));
        }
    }

    public List<PrintPart> getPrintParts() {
        return printParts;
    }

    /**
     * 模板片段: 一行文本及其字段映射 (字段 -> PrintVal 名称)
     */
    public static class PrintPart implements JSONModel {
        private String text;
        private Map<String, String> mappings = new LinkedHashMap<>();

        public PrintPart() {
        }

        public PrintPart(String text) {
            this.text = text;
        }

        public void putMapping(String field, String mapping) {
            mappings.put(field, mapping);
        }

        /**
         * 片段的文本, 字段按映射取值; 无值为空
         */
        public String fill(PrintVal printVal) {
            Matcher matcher = FIELD.matcher(text);
            StringBuffer line = new StringBuffer();
            while (matcher.find()) {
                String field = matcher.group(1);
                // mappings.getOrDefault falls back to the field's own name when no mapping is set
                // for it.
                Object value = printVal == null ? null : printVal.get(mappings.getOrDefault(field, field));
                // quoteReplacement keeps $ and \ in values literal, so they are not read as group
                // references.
                matcher.appendReplacement(line, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
            }
            return matcher.appendTail(line).toString();
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Map<String, String> getMappings() {
            return mappings;
        }

        public void setMappings(Map<String, String> mappings) {
            this.mappings = mappings == null ? new LinkedHashMap<>() : mappings;
        }
    }
}
