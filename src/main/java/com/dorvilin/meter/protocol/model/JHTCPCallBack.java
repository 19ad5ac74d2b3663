/*
 * Legacy answer that writes only through a port manager, because it passes a null context to
 * JHTCPAnswer; setAsync marks it to be sent by its holder.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.device._inner.PublicExecute;
import com.dorvilin.meter.io.PortManager;

import java.util.List;

/**
 * 旧版回执 (JHTCPCall), 同 JHTCPAnswer
 */
@Deprecated
public class JHTCPCallBack extends JHTCPAnswer {

    public JHTCPCallBack(PortManager portManager, List<PublicExecute> callExecutes) {
        super(null, portManager);
    }

    public JHTCPCallBack setAsync(boolean async) {
        this.async = async;
        return this;
    }
}
