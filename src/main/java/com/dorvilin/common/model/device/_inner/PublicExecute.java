/*
 * Base for one text command: each subclass supplies the leading keyword, an item count and its own
 * packing, while line() builds the shared tab-separated form ending in CRLF. The type is fixed at
 * construction; the serial stays null until setSerial is called.
 */
package com.dorvilin.common.model.device._inner;

import com.dorvilin.common.model.simple.JSONModel;

/**
 * 网络文本指令. 行格式 (同 UDP 文本): {@code <execute>\t<type>[\t<field>...]\r\n},
 * execute 为 getExecute() 的关键字; 解析见 DDataUtils.Public_UnPackage_Lines_Distribute.
 */
public abstract class PublicExecute extends JSONModel {
    public static final String TAB = "\t";
    public static final String CRLF = "\r\n";

    private final String type;
    // 产生该指令的联动协议编号 (CMPT), 未设为 null
    private Integer serial;

    protected PublicExecute(String type) {
        // A null type becomes empty, so line() never writes "null" and the parser's type
        // comparison never meets null.
        this.type = type == null ? "" : type;
    }

    public String getType() {
        return type;
    }

    /**
     * 行首关键字
     */
    public abstract String getExecute();

    public abstract int size();

    public Integer getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    /**
     * 打包为文本行 (一行或多行, 每行以 CRLF 结束)
     */
    public abstract String Package_No_Reflex_Body();

    protected String line(Iterable<String> fields) {
        // Example: keyword Delete, type T and fields 1 and 2 give "Delete\tT\t1\t2\r\n"; null
        // fields give only the keyword and the type.
        StringBuilder sb = new StringBuilder(getExecute()).append(TAB).append(type);
        if (fields != null)
            for (String field : fields)
                sb.append(TAB).append(field);
        return sb.append(CRLF).toString();
    }
}
