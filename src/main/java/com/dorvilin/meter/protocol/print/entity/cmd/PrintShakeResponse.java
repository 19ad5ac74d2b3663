package com.dorvilin.meter.protocol.print.entity.cmd;

import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.produce.entity.ShankResponse;

/**
 * Reads the handshake reply: analysis takes the reply content as the version string, and
 * responseBody copies it onto a ShankResponse.
 */
public class PrintShakeResponse extends PrintCmdResponse<ShankResponse, PrintRequest> {

    private String version;

    @Override
    public void responseBody(ShankResponse response, PrintRequest request) {
        response.setVersion(version);
    }

    @Override
    public void analysis(PrintRequest request) {
        // Takes the whole content without calling super.analysis, so nothing else is parsed from
        // this reply.
        version = super.getContent();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
