/*
 * States an upgrade listener can be in; each key spells its constant's name.
 */
package com.dorvilin.meter.protocol.ad.em;

public enum CommunicationState {
    NORMAL("NORMAL"),
    SHAKE("SHAKE"),
    UPGRATE("UPGRATE");

    private final String key;

    CommunicationState(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
