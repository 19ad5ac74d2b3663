/*
 * Maps two-character status codes to card-reader outcomes with Chinese descriptions, and result
 * tests a raw code for success.
 */
package com.dorvilin.meter.protocol.print.em;

public enum CardState {

    HAS_CARD("00","命令成功（有卡）"),
    NO_CARD("01","无卡"),
    PWD_ERROR_OR_NO_CARD("02","密码错误或无卡"),
    CARD_READER_ERROR1("03","读卡器异常1"),
    CARD_READER_ERROR2("04","读卡器异常2"),
    JKY_ATTRIBUTES_ERROR("05","吉卡云属性错误(非吉卡云卡)"),
    CMD_ERROR("06","命令参数错误");


    private String state;
    private String description;

    CardState(String state, String description) {
        this.state = state;
        this.description = description;
    }

    public String getState() {
        return state;
    }

    public String getDescription() {
        return description;
    }

    /**
     * 命令成功 (有卡)
     */
    public static boolean result(String state) {
        // Only "00" counts as success. Comparing from the constant's side makes a null state give
        // false rather than throw.
        return HAS_CARD.state.equals(state);
    }
}
