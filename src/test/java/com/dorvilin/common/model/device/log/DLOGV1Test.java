/*
 * Checks that DLOGV1 unpacks a sample record to the expected fid and trade time and packs it back
 * to the same hex. It also checks that changing only the trade time changes only hex characters 8
 * to 15, and that too short an input yields no object.
 */
package com.dorvilin.common.model.device.log;

import org.junit.jupiter.api.Test;

import java.util.Date;

import static org.junit.jupiter.api.Assertions.*;

class DLOGV1Test {
    // the record of test.pos.SocketTest.Socket_YS
    private static final String YS = "09B500000155EA652F0100000015000020020089E01188800000000015000020030000000000000001001900000018000000033132333400150000200A00001015000020080A00";

    @Test
    void socketYsRecordRoundTrips() {
        DLOGV1 log = (DLOGV1) new DLOGV1().Server_UnPackage(YS).getObj();
        assertEquals(Integer.valueOf(46345), log.getFid());
        assertEquals(1709856001000L, log.getTradeTime().getTime());
        // The packed form must match the input exactly, so any field that is read but not written
        // back fails here.
        assertEquals(YS, log.Server_Package());
        Date now = new Date(1720000000000L);
        String packed = log.setTradeTime(now).Server_Package();
        DLOGV1 after = (DLOGV1) new DLOGV1().Server_UnPackage(packed).getObj();
        assertEquals(now, after.getTradeTime());
        // Apart from hex characters 8 to 15 (four bytes), the repacked record must equal the
        // sample, so a new trade time may change only those characters.
        assertEquals(YS.substring(0, 8) + YS.substring(16), packed.substring(0, 8) + packed.substring(16));
        // Four hex characters cannot make a record, so unpacking them must give a null object.
        assertNull(new DLOGV1().Server_UnPackage("09B5").getObj());
    }
}
