/*
 * Ask command holding a list of string values, packed as a single line with each value as its own
 * tab field.
 */
package com.dorvilin.common.model.device._inner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 询问 (双向, 服务端也可推送给所有客户端): {@code Ask\t<type>\t<value>...\r\n}.
 */
public class PublicExecuteAsk extends PublicExecute {
    private final List<String> values = new ArrayList<>();

    public PublicExecuteAsk(String type, String... values) {
        super(type);
        // A null varargs array leaves the list empty; the values are copied into the list, so
        // later changes to the array don't reach it.
        if (values != null)
            this.values.addAll(Arrays.asList(values));
    }

    @Override
    public String getExecute() {
        return "Ask";
    }

    public List<String> getValues() {
        return values;
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public String Package_No_Reflex_Body() {
        return line(values);
    }
}
