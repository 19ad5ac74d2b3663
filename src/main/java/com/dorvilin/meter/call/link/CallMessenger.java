/*
 * Sends hex command strings to a device, with optional callback setup beforehand.
 */
package com.dorvilin.meter.call.link;

public interface CallMessenger {
    default void initMessenger(ICallBack callBack){

    }
    void sendCmd(String cmd,ICallBack callBack);
}
