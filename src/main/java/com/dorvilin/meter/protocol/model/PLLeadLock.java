package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.simple.JSONModel;

import org.apache.commons.lang3.StringUtils;

public class PLLeadLock extends JSONModel {

    private String lock;
    //检验
    private boolean validate;
    private boolean init;
    private boolean bat;
    private boolean calib;

    private boolean key3;
    private boolean key2;
    private boolean key1;
    private boolean key0;

    /**
     * A blank lock gives null, not an object with every flag off. Otherwise the lock needs at
     * least 8 characters, or charAt throws StringIndexOutOfBoundsException. A flag is true when
     * its character is '0', index 3 giving validate. For example, "01001111" sets init, calib and
     * validate and leaves bat and all keys false.
     */
    public static PLLeadLock lock(String lock) {
        if (StringUtils.isBlank(lock)) {
            return null;
        }
        PLLeadLock leadLock = new PLLeadLock();
        leadLock.lock = lock;
        leadLock.init = lock.charAt(0) == '0';
        leadLock.bat = lock.charAt(1) == '0';
        leadLock.calib = lock.charAt(2) == '0';
        leadLock.validate = lock.charAt(3) == '0';
        leadLock.key3 = lock.charAt(4) == '0';
        leadLock.key2 = lock.charAt(5) == '0';
        leadLock.key1 = lock.charAt(6) == '0';
        leadLock.key0 = lock.charAt(7) == '0';
        return leadLock;
    }

    public String getLock() {
        return lock;
    }

    public boolean isValidate() {
        return validate;
    }

    public boolean isInit() {
        return init;
    }

    public boolean isBat() {
        return bat;
    }

    public boolean isCalib() {
        return calib;
    }

    public boolean isKey3() {
        return key3;
    }

    public boolean isKey2() {
        return key2;
    }

    public boolean isKey1() {
        return key1;
    }

    public boolean isKey0() {
        return key0;
    }
}
