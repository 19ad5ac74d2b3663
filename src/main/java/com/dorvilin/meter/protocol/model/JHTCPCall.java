/*
 * Deprecated TCP server entity that keeps a list of PublicExecute handlers and passes it, with its
 * port manager, to each JHTCPCallBack it creates.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.device._inner.PublicExecute;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.entity.TCPServerEntity;

import java.util.List;

/**
 * TCP Call Server
 */
@Deprecated
public class JHTCPCall extends TCPServerEntity {

    private List<PublicExecute> callExecutes;

    public JHTCPCall() {
    }

    public JHTCPCall(PortManager portManager) {
        super(portManager);
    }

    public JHTCPCall(PortManager portManager, List<PublicExecute> callExecutes) {
        super(portManager);
        this.callExecutes = callExecutes;
    }


    /**
     * Each call builds a new callback sharing this list reference, which stays null if a list-less
     * constructor was used.
     */
    public JHTCPCallBack callBack() {
        return new JHTCPCallBack(getPortManager(), callExecutes);
    }

    /**
     * Same as callBack, except that setAsync(true) is applied and its return value is handed back.
     */
    public JHTCPCallBack callBack_async() {
        return new JHTCPCallBack(getPortManager(), callExecutes).setAsync(true);
    }

    public List<PublicExecute> getCallExecutes() {
        return callExecutes;
    }

    public void setCallExecutes(List<PublicExecute> callExecutes) {
        this.callExecutes = callExecutes;
    }

}
