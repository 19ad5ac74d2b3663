/*
 * Turns received command text into PublicExecute objects. Public_UnPackage_Lines_Distribute parses
 * only complete lines, builds or extends commands, and returns the unfinished tail as surplus for
 * the caller to prepend to the next read. A ModifyCache it yields can later pass through
 * Public_UnPackage_ModifyCache_To_Modify_No_Reflex to become a Modify with parsed models. Both
 * methods use toModel, which drops rows that are blank or fail JSON parsing.
 */
package com.dorvilin.common.utils;

import com.alibaba.fastjson.JSON;
import com.dorvilin.common.model.device._inner.DJSONData;
import com.dorvilin.common.model.device._inner.PublicExecute;
import com.dorvilin.common.model.device._inner.PublicExecuteAsk;
import com.dorvilin.common.model.device._inner.PublicExecuteDelete;
import com.dorvilin.common.model.device._inner.PublicExecuteEnd;
import com.dorvilin.common.model.device._inner.PublicExecuteModify;
import com.dorvilin.common.model.device._inner.PublicExecuteModifyCache;
import com.dorvilin.common.model.device._inner.PublicExecuteRecovery;
import com.dorvilin.common.model.device._inner.UnPackageResponse;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 网络文本指令的解析 (行格式见 PublicExecute)
 */
public class DDataUtils {

    /**
     * 按 CRLF 切行, 每行按 TAB 切字段; 最后一个 CRLF 之后的文本作为 surplus 返回.
     * 相邻的同关键字同类型 Modify/ModifyCache/Delete 行合成一条指令; 空行与未知关键字的行丢弃.
     */
    public static UnPackageResponse Public_UnPackage_Lines_Distribute(String text, boolean runLog) {
        UnPackageResponse response = new UnPackageResponse();
        if (text == null)
            return response;
        // Only text up to the last CRLF is parsed; for example, "End\tA\r\nAsk" parses the End
        // line and leaves "Ask" as surplus.
        int end = text.lastIndexOf(PublicExecute.CRLF);
        response.setSurplus(end < 0 ? text : text.substring(end + PublicExecute.CRLF.length()));
        // With no CRLF at all, the whole text is surplus and no commands are made.
        if (end < 0)
            return response;
        List<PublicExecute> executes = response.getExecutes();
        // Limit -1 keeps empty pieces, such as those from a doubled CRLF, and the isEmpty check
        // below skips them.
        for (String line : text.substring(0, end).split(PublicExecute.CRLF, -1)) {
            if (line.isEmpty())
                continue;
            String[] fields = line.split(PublicExecute.TAB, -1);
            // Missing fields fall back to empty, so a bare keyword line still yields a command
            // with type "".
            String type = fields.length > 1 ? fields[1] : "";
            // The subList is a view of the fields array; Delete and ModifyCache copy it into their
            // own lists, and Ask copies it to a new array.
            List<String> values = fields.length > 2 ? Arrays.asList(fields).subList(2, fields.length) : Collections.<String>emptyList();
            // Only the latest command can absorb a line, so merging needs adjacency: any other
            // line between two, End included, starts a new command.
            PublicExecute last = executes.isEmpty() ? null : executes.get(executes.size() - 1);
            // 与上一条同关键字同类型时并入上一条
            boolean join = last != null && last.getExecute().equals(fields[0]) && last.getType().equals(type);
            switch (fields[0]) {
                case "Modify":
                    // The cast holds because join has already matched the keyword Modify; two
                    // Modify\tP lines in a row give one command with two models.
                    PublicExecuteModify modify = join ? (PublicExecuteModify) last : new PublicExecuteModify(type);
                    for (String value : values) {
                        // Blank or invalid JSON rows are skipped, so a Modify may hold fewer
                        // models than its lines, or none.
                        DJSONData model = toModel(value, runLog);
                        if (model != null)
                            modify.add(model);
                    }
                    // A joined command is already in the list, so only a new one is added.
                    if (!join)
                        executes.add(modify);
                    break;
                case "ModifyCache":
                    if (join)
                        ((PublicExecuteModifyCache) last).add(values);
                    else
                        executes.add(new PublicExecuteModifyCache(type).add(values));
                    break;
                case "Delete":
                    if (join)
                        ((PublicExecuteDelete) last).add(values);
                    else
                        executes.add(new PublicExecuteDelete(type).add(values));
                    break;
                case "End":
                    // End, Recovery and Ask never merge, so two identical End lines give two
                    // commands.
                    executes.add(new PublicExecuteEnd(type));
                    break;
                case "Recovery":
                    executes.add(new PublicExecuteRecovery(type));
                    break;
                case "Ask":
                    // Fields after the type become the Ask values, in order.
                    executes.add(new PublicExecuteAsk(type, values.toArray(new String[0])));
                    break;
                default:
                    // Unknown keywords are dropped without output unless runLog is set.
                    if (runLog)
                        System.out.printf("UnPackage 未知指令行: %s%n", line);
            }
        }
        return response;
    }

    /**
     * 缓存的行逐行解析为模型 (DJSONData, 不按类型反射); 无法解析的行丢弃.
     */
    public static PublicExecute Public_UnPackage_ModifyCache_To_Modify_No_Reflex(PublicExecuteModifyCache cache, boolean runLog) {
        // The type carries over, and the serial only when set, since setSerial takes a primitive
        // int.
        PublicExecuteModify modify = new PublicExecuteModify(cache.getType());
        if (cache.getSerial() != null)
            modify.setSerial(cache.getSerial());
        for (String line : cache.getLines()) {
            DJSONData model = toModel(line, runLog);
            if (model != null)
                modify.add(model);
        }
        return modify;
    }

    private static DJSONData toModel(String text, boolean runLog) {
        try {
            // Blank text gives null without calling the parser; any parse exception is caught
            // below and also gives null.
            return text.trim().isEmpty() ? null : new DJSONData(JSON.parseObject(text));
        } catch (Exception e) {
            if (runLog)
                System.out.printf("UnPackage 无效模型: %s%n", text);
            return null;
        }
    }
}
