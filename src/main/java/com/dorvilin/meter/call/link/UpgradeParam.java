/*
 * Holds the timing and packet settings BCPort uses to handshake with a device and stream an
 * upgrade to it. Each getter returns the built-in default when its field has been set to null.
 */
package com.dorvilin.meter.call.link;

import java.util.Objects;

public class UpgradeParam {

    private Integer shakeTryCount = 10;
    /**
     * Milliseconds between handshake attempts; BCPort passes it to Thread.sleep.
     */
    private Long shakeSleep = 1000L;
    /**
     * Bytes per upgrade packet; it must be positive because BCPort divides by it.
     */
    private Integer size = 4;
    /**
     * Milliseconds paused after each packet; zero or less skips the pause.
     */
    private Long upgradeSleep = 12L;
    public UpgradeParam(){

    }
    public UpgradeParam(Integer shakeTryCount, Long shakeSleep, Integer size, Long upgradeSleep) {
        this.shakeTryCount = shakeTryCount;
        this.shakeSleep = shakeSleep;
        this.size = size;
        this.upgradeSleep = upgradeSleep;
    }

    public Integer getShakeTryCount() {
        return Objects.isNull(shakeTryCount) ? 10 : shakeTryCount;
    }

    public void setShakeTryCount(Integer shakeTryCount) {
        this.shakeTryCount = shakeTryCount;
    }

    public Long getShakeSleep() {
        return Objects.isNull(shakeSleep) ? 1000L : shakeSleep;
    }

    public void setShakeSleep(Long shakeSleep) {
        this.shakeSleep = shakeSleep;
    }

    public Integer getSize() {
        return Objects.isNull(size) ? 4 : size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Long getUpgradeSleep() {
        return Objects.isNull(upgradeSleep) ? 12L : upgradeSleep;
    }

    public void setUpgradeSleep(Long upgradeSleep) {
        this.upgradeSleep = upgradeSleep;
    }
}
