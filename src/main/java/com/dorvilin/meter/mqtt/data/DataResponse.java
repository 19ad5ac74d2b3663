/*
 * Carries one RxStatus as sub-content: packing appends its hex code after the parent's content,
 * and filling sets it from parseHex(2).
 */
package com.dorvilin.meter.mqtt.data;

import com.dorvilin.meter.mqtt.IMQTT;
import com.dorvilin.meter.mqtt.em.RxStatus;

public class DataResponse extends IMQTT {
    private RxStatus status;
    @Override
    public IMQTT packSubContent() {
        // Status must be set first, through setStatus or fillingSub, because a null status throws
        // NullPointerException here.
        return super.packSubContent().appendHex(status.getHex());
    }

    @Override
    public void fillingSub() {
        status = RxStatus.status(super.parseHex(2));
    }

    public RxStatus getStatus() {
        return status;
    }

    public void setStatus(RxStatus status) {
        this.status = status;
    }
}
