/*
 * Prints switchable debug output for printing and joins the compiled form of print parts into one
 * string, using the charset that PrintFactory's instance reports.
 */
package com.dorvilin.meter.utils;

import com.alibaba.fastjson.JSON;
import com.dorvilin.meter.protocol.print.PrintFactory;
import com.dorvilin.meter.protocol.print.entity.PrintLOGParam;
import com.dorvilin.meter.protocol.print.entity.para.Para;

import java.nio.charset.Charset;
import java.util.List;

/**
 * 打印工具
 */
public class PrintUtils {

    /**
     * 打印日志: 开关打开时输出, 超过 _length 个字符截断
     */
    public static void debug(PrintLOGParam param, Object content) {
        if (param == null || !param.is_switch()) {
            return;
        }
        String text = content instanceof String ? (String) content : JSON.toJSONString(content);
        Integer length = param.get_length();
        // A null or non-positive length turns off cutting. For example, length 5 and "abcdefgh"
        // print as "abcde...".
        if (text != null && length != null && length > 0 && text.length() > length) {
            text = text.substring(0, length) + "...";
        }
        System.out.printf("[print] %s%n", text);
    }

    /**
     * 部件依次编译 (打印字符集); 无部件为 ""
     */
    public static String compile(List<Para> paras) {
        StringBuilder builder = new StringBuilder();
        if (paras != null) {
            // The charset is fetched once per call, so all parts use the same one. A null list
            // returns "" without touching the factory.
            Charset charset = PrintFactory.getInstance().charset();
            for (Para para : paras) {
                // Null entries are skipped rather than compiled.
                if (para != null) {
                    builder.append(para.compile(charset));
                }
            }
        }
        return builder.toString();
    }
}
