/*
 * Maps the two packet kinds to numeric codes, 0 for 握手包 and 1 for 命令包, and these constants are
 * passed into SealSign by the requests.
 */
package com.dorvilin.meter.seal.em;

public enum SealCMD {
    握手包(0, "握手包"),
    命令包(1, "命令包");

    private final int cmd;
    private final String description;

    SealCMD(int cmd, String description) {
        this.cmd = cmd;
        this.description = description;
    }

    /**
     * Linear search over values(); any code other than 0 or 1 gives null.
     */
    public static SealCMD cmd(int cmd) {
        for (SealCMD value : values()) {
            if (value.cmd == cmd) {
                return value;
            }
        }
        return null;
    }

    /**
     * Takes one digit character, e.g. '1' gives 命令包; a non-digit makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static SealCMD cmd(char cmd) {
        return cmd(Integer.parseInt(String.valueOf(cmd)));
    }

    public int getCmd() {
        return cmd;
    }

    public String getDescription() {
        return description;
    }
}
