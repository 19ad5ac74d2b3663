/*
 * Builds the payload for the second-generation back display, which is three numeric strings turned
 * into segment codes and then three flag bytes. Values come either from typed DisplayVal and
 * DisplaySign objects or from raw string lists. Both paths fill the same two arrays, which
 * assembly() validates and appends in the order weight, price, subtotal, left, right, tail.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.em.DigitalTube2;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;
import com.dorvilin.meter.utils.ByteUtils;

import java.util.List;

/**
 * 背光屏显示（2 代，DigitalTube2 段码）。
 * 数据布局：重量 6B | 单价 7B | 小计 8B（各为显示顺序段码，左补 00）
 * | 左标志 1B | 右标志 1B | 尾标志 1B（第 n 个标志为 bit n）。共 24 字节。
 */
public class SetBackDisplay2ADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {

    /** 重量、单价、小计的位数（小数点不占位） */
    public static final int[] DIGITS = {6, 7, 8};

    private String[] values;
    private String[] signs;

    public SetBackDisplay2ADPARequest(DisplayVal val, DisplaySignLeft left, DisplaySignRight right, DisplaySignTail tail) {
        super(ADCMD.Set_Back_Display);
        // A null val leaves values null, and signs is only built when all three groups are given;
        // either gap makes assembly() throw rather than failing here.
        if (val != null) values = new String[]{val.weight, val.price, val.item};
        if (left != null && right != null && tail != null) signs = new String[]{left.hex(), right.hex(), tail.hex()};
    }

    /**
     * content：重量、单价、小计；signs：三组标志字节的 hex（各不超过 2 位）
     */
    public SetBackDisplay2ADPARequest(List<String> content, List<String> signs) {
        super(ADCMD.Set_Back_Display);
        // The lists are copied to arrays without any size check; a list of the wrong length is
        // only rejected later by assembly().
        if (content != null) values = content.toArray(new String[0]);
        if (signs != null) this.signs = signs.toArray(new String[0]);
    }

    @Override
    public void assembly() throws MeterException {
        // Both arrays must exist and hold exactly three entries, and every validation failure in
        // this method reports the same error state.
        if (values == null || values.length != DIGITS.length || signs == null || signs.length != 3) {
            throw new MeterException(MeterStateEnum.AD_背光板数值无效);
        }
        for (int i = 0; i < DIGITS.length; i++) {
            String v = values[i];
            // 以 '.' 开头无前一位可合并
            if (v == null || v.startsWith(".") || v.replace(".", "").length() > DIGITS[i]) {
                throw new MeterException(MeterStateEnum.AD_背光板数值无效);
            }
            // The width is given in hex characters, two per digit, which is 12, 14 and 16 for
            // weight, price and subtotal.
            inner.append(DigitalTube2.digitalTube(2 * DIGITS[i], v));
        }
        for (String sign : signs) {
            // Accepting only one or two hex digits keeps each sign within one byte, so text such
            // as "0x1" or "100" is rejected.
            if (sign == null || !sign.matches("[0-9A-Fa-f]{1,2}")) {
                throw new MeterException(MeterStateEnum.AD_背光板数值无效);
            }
            inner.append(ByteUtils.appendFill(sign, 2));
        }
    }

    public static class DisplayVal {
        private final String weight;
        private final String price;
        private final String item;

        public DisplayVal(String weight, String price, String item) {
            this.weight = weight;
            this.price = price;
            this.item = item;
        }
    }

    /**
     * 一组标志，一个字节
     */
    static class DisplaySign {
        private final boolean[] flags;

        DisplaySign(boolean... flags) {
            this.flags = flags;
        }

        String hex() {
            // Flag i sets bit i, so the flags true, false, true give 1 | 4 = 5, and eight true
            // flags give 0xFF.
            int b = 0;
            for (int i = 0; i < flags.length; i++) {
                if (flags[i]) b |= 1 << i;
            }
            return ByteUtils.int2Hex(b);
        }
    }

    /**
     * These fixed-arity subclasses pin each group's size: left takes eight flags, right seven and
     * tail four, so only the left byte can set bit 7.
     */
    public static class DisplaySignLeft extends DisplaySign {
        public DisplaySignLeft(boolean s0, boolean s1, boolean s2, boolean s3, boolean s4, boolean s5, boolean s6, boolean s7) {
            super(s0, s1, s2, s3, s4, s5, s6, s7);
        }
    }

    public static class DisplaySignRight extends DisplaySign {
        public DisplaySignRight(boolean s0, boolean s1, boolean s2, boolean s3, boolean s4, boolean s5, boolean s6) {
            super(s0, s1, s2, s3, s4, s5, s6);
        }
    }

    public static class DisplaySignTail extends DisplaySign {
        public DisplaySignTail(boolean s0, boolean s1, boolean s2, boolean s3) {
            super(s0, s1, s2, s3);
        }
    }
}
