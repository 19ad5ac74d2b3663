/*
 * Callback contract for socket traffic: implementers answer an accepted PublicExecute with a
 * JHTCPAnswer, handle one without reply, and receive errors. UDP discovery does nothing by
 * default, and the deprecated list form returns null by default.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.device._inner.PublicExecute;
import com.dorvilin.meter.exp.MeterException;

import java.net.InetAddress;
import java.util.List;

public interface SocketNotify {

    @Deprecated
    default JHTCPCallBack acceptEvent(List<PublicExecute> list, JHTCPCall call){
        return null;
    }

    JHTCPAnswer acceptEvent(PublicExecute publicExecute, JHTCPAccept ac);

    void acceptEvent(PublicExecute publicExecute);

    void onClientEventExp(MeterException exception);

    default void udpFoundEvent(InetAddress from_address,int from_port,String accept){
    }
}
