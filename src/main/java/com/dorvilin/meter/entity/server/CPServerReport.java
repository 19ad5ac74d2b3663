/*
 * Turns a server report's item list into a CPReport by handing getItems() to its constructor.
 */
package com.dorvilin.meter.entity.server;

import com.dorvilin.meter.entity.CPReport;

public class CPServerReport extends ServerReport<CPReport> {

    @Override
    public CPReport toReport() {
        return new CPReport(getItems());
    }
}
