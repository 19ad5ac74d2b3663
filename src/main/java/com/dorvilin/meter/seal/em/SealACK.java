/*
 * Maps the ack bit of a packet sign to a named constant; both lookups return null for any value
 * other than 0 or 1.
 */
package com.dorvilin.meter.seal.em;

/**
 * 包标记中的应答位: 0 命令包 (发出), 1 应答包 (设备回复); 取值为选择
 */
public enum SealACK {
    命令包(0, "命令包"),
    应答包(1, "应答包");

    private final int ack;
    private final String description;

    SealACK(int ack, String description) {
        this.ack = ack;
        this.description = description;
    }

    public static SealACK ack(int ack) {
        for (SealACK value : values()) {
            if (value.ack == ack) {
                return value;
            }
        }
        return null;
    }

    /**
     * Takes one character of the sign's bit string, so '1' gives 应答包; a non-digit character makes
     * parseInt throw.
     */
    public static SealACK ack(char ack) {
        return ack(Integer.parseInt(String.valueOf(ack)));
    }

    public int getAck() {
        return ack;
    }

    public String getDescription() {
        return description;
    }
}
