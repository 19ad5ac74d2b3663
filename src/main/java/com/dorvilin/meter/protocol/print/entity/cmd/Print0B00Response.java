/*
 * Parses the reply to a read-page-by-password-group command and copies its state and content onto
 * a ReadPageByPwdGroupResponse. analysis must run before responseBody, because responseBody only
 * copies the fields that analysis fills.
 */
package com.dorvilin.meter.protocol.print.entity.cmd;

import com.dorvilin.meter.protocol.print.em.CardState;
import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.produce.entity.ReadPageByPwdGroupResponse;

public class Print0B00Response extends PrintCmdResponse<ReadPageByPwdGroupResponse, PrintRequest> {

    private String result;
    private String readContent;

    @Override
    public void responseBody(ReadPageByPwdGroupResponse response, PrintRequest request) {
        response.setState(result);
        response.setContent(readContent);
    }

    @Override
    public void analysis(PrintRequest request) {
        super.analysis(request);
        result = parseLength(1);
        // The 16-unit content is read only when CardState accepts the result code; otherwise
        // readContent stays null and is passed on as null.
        if (CardState.result(result)) {
            readContent = parseLength(16);
        }
    }
}
