/*
 * Pairs a command string with the PrintRequest it belongs to as a JSONModel value; the
 * two-argument constructor sets both at once, while the no-argument one leaves both null until the
 * setters run.
 */
package com.dorvilin.meter.protocol.print.entity;

import com.dorvilin.common.model.inter.JSONModel;

public class PrintCmdInfo implements JSONModel {
    private String cmd;
    private PrintRequest request;

    public PrintCmdInfo(){

    }

    public PrintCmdInfo(String cmd,PrintRequest request){
        this.cmd = cmd;
        this.request = request;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public PrintRequest getRequest() {
        return request;
    }

    public void setRequest(PrintRequest request) {
        this.request = request;
    }
}
