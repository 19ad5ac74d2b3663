/*
 * Delete command that gathers ids through chained add calls; all ids go out on one line, and an
 * empty list gives a line with only the keyword and the type.
 */
package com.dorvilin.common.model.device._inner;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除: 一行 {@code Delete\t<type>\t<id>\t<id>...\r\n}.
 */
public class PublicExecuteDelete extends PublicExecute {
    private final List<String> ids = new ArrayList<>();

    public PublicExecuteDelete(String type) {
        super(type);
    }

    @Override
    public String getExecute() {
        return "Delete";
    }

    public PublicExecuteDelete add(List<String> ids) {
        // Null is ignored and duplicates are kept in order; returning this lets the parser append
        // the ids of joined lines.
        if (ids != null)
            this.ids.addAll(ids);
        return this;
    }

    public List<String> getIds() {
        return ids;
    }

    @Override
    public int size() {
        return ids.size();
    }

    @Override
    public String Package_No_Reflex_Body() {
        return line(ids);
    }
}
