/*
 * Carries a log on/off flag and an optional length as a JSONModel value; the flag starts false and
 * the length stays null unless the two-argument constructor or a setter assigns it.
 */
package com.dorvilin.meter.protocol.print.entity;

import com.dorvilin.common.model.simple.JSONModel;

public class PrintLOGParam extends JSONModel {
    private boolean _switch = false;
    private Integer _length;

    public PrintLOGParam(){

    }

    public PrintLOGParam(boolean _switch,Integer _length){
        this._switch = _switch;
        this._length = _length;
    }

    public boolean is_switch() {
        return _switch;
    }

    public void set_switch(boolean _switch) {
        this._switch = _switch;
    }

    public Integer get_length() {
        return _length;
    }

    public void set_length(Integer _length) {
        this._length = _length;
    }
}
