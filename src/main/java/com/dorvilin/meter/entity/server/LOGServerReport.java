/*
 * Builds a LOGReport from the item list that the server report holds.
 */
package com.dorvilin.meter.entity.server;

import com.dorvilin.meter.entity.LOGReport;

public class LOGServerReport extends ServerReport<LOGReport> {

    @Override
    public LOGReport toReport() {
        return new LOGReport(getItems());
    }
}
