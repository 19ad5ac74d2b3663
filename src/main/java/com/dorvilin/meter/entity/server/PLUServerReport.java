/*
 * Builds a PLUReport from the item list that the server report holds.
 */
package com.dorvilin.meter.entity.server;

import com.dorvilin.meter.entity.PLUReport;

public class PLUServerReport extends ServerReport<PLUReport> {

    @Override
    public PLUReport toReport() {
        return new PLUReport(getItems());
    }
}
