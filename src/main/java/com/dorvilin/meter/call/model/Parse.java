/*
 * Plain holder of three values, an integer length and the strings ycmd and ydata, set through the
 * full constructor or the setters. The no-argument constructor leaves length at 0 and both strings
 * null.
 */
package com.dorvilin.meter.call.model;

public class Parse {
    private int length;
    private String ycmd;
    private String ydata;

    public Parse(int length, String ycmd, String ydata) {
        this.length = length;
        this.ycmd = ycmd;
        this.ydata = ydata;
    }

    public Parse() {
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getYcmd() {
        return ycmd;
    }

    public void setYcmd(String ycmd) {
        this.ycmd = ycmd;
    }

    public String getYdata() {
        return ydata;
    }

    public void setYdata(String ydata) {
        this.ydata = ydata;
    }
}
