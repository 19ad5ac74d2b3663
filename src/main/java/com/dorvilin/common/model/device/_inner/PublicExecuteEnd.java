/*
 * End command with no payload: size() is always zero, and packing gives one line holding just the
 * keyword and the type.
 */
package com.dorvilin.common.model.device._inner;

/**
 * 一批 Modify/ModifyCache/Delete 结束: {@code End\t<type>\r\n}.
 */
public class PublicExecuteEnd extends PublicExecute {

    public PublicExecuteEnd(String type) {
        super(type);
    }

    @Override
    public String getExecute() {
        return "End";
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public String Package_No_Reflex_Body() {
        return line(null);
    }
}
