/*
 * A print line that reports whether it is valid and writes its content into a PrintDataRequest.
 */
package com.dorvilin.meter.protocol.print.line;

import com.dorvilin.common.model.inter.GJSONModel;
import com.dorvilin.meter.protocol.print.entity.data.PrintDataRequest;

public interface PrintLine extends GJSONModel {
    boolean valid();
    PrintLine add(PrintDataRequest request);

}
