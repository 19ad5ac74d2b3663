/*
 * Describes the kinds of weighing board, each with an integer type code, a version prefix and a
 * label. It can find a board from that code or from the start of a version string.
 */
package com.dorvilin.meter.em;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public enum WeighingBoard {
    SIMPLE(0, "", "通用主板"),
    PM(1, "PM", "一代主板"),
    PL(2, "PL", "二代主板(新规)");

    private final int type;
    private final String prefix;
    private final String description;

    WeighingBoard(int type, String prefix, String description) {
        this.type = type;
        this.prefix = prefix;
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Checks each constant in declaration order. A null or unknown code returns null; for example,
     * 2 returns PL.
     */
    public static WeighingBoard type(Integer val) {
        if (Objects.isNull(val)) return null;
        for (WeighingBoard board : WeighingBoard.values()) {
            if (val.equals(board.getType())) {
                return board;
            }
        }
        return null;
    }

    public static WeighingBoard version (String version) {
        // 没有版本 则 通用型
        if (StringUtils.isBlank(version)) return SIMPLE;
        for (WeighingBoard board : WeighingBoard.values()) {
            // SIMPLE is skipped because its prefix is blank, so it is reached only through the
            // blank-version branch above. For example, "PL01" returns PL, and a version starting
            // with neither PM nor PL returns null.
            if (StringUtils.isNotBlank(board.prefix) && version.startsWith(board.prefix)) {
                return board;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "WeighingBoard{" +
                "type=" + type +
                ", description='" + description + '\'' +
                '}';
    }
}
