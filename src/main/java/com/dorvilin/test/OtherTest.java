/*
 * Manual check: a fixed byte frame is wrapped in an ADPackDisassemblyRequest, run through
 * ADScaleProtocolManager.execute and printed as JSON; the cast throws ClassCastException if
 * execute returns another response type.
 */
package com.dorvilin.test;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.IProtocolManager;
import com.dorvilin.meter.protocol.ad.ADScaleProtocolManager;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

public class OtherTest {
    public static void main(String[] args) throws MeterException {
        byte[] bytes = {2, 6, -112, 102, -64, 114, 106, -92, 88, -37, 3};
        IProtocolManager manager = new ADScaleProtocolManager();
        ADPackDisassemblyResponse response = (ADPackDisassemblyResponse) manager.execute(new ADPackDisassemblyRequest(bytes));
        System.out.println(response.toJSON());
    }
}
