/*
 * Configuration and lifecycle for a printer. The RSA helper, image-process and charset setters
 * write to the object from PrintFactory.getInstance(), not to this instance's communication. They
 * return this as T for chaining. close and logSwitch act on this instance's communication and do
 * nothing when it is null.
 */
package com.dorvilin.meter.protocol.print.produce;

import com.dorvilin.common.model.license.RSAEncryptDecrypt;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.print.PrintCommunication;
import com.dorvilin.meter.protocol.print.PrintFactory;
import com.dorvilin.meter.protocol.print.image.ImageProcess;
import com.dorvilin.meter.protocol.print.link.Messenger;

public interface IPrintManager<T extends IPrintManager> extends IPrintBasic {


    default T addEncryptDecrypt(RSAEncryptDecrypt encryptDecrypt) {
        PrintFactory.getInstance().addRSAEncryptDecrypt(encryptDecrypt);
        return (T) this;
    }

    default T setImageProcess(ImageProcess process) {
        PrintFactory.getInstance().setImageProcess(process);
        return (T) this;
    }

    default T setCharset(String charset) {
        PrintFactory.getInstance().setCharset(charset);
        return (T) this;
    }

    T setMessenger(Messenger messenger) throws MeterException;

    /**
     * Binds a messenger at an index. Unlike the single-argument form, it declares no
     * MeterException.
     */
    T setMessenger(Integer index, Messenger messenger);

    default void close() throws MeterException {
        PrintCommunication com = communication();
        if (com != null) {
            com.closeMessenger();
        }
    }


    default void logSwitch(boolean _switch,Integer _length) throws MeterException{
        PrintCommunication com = communication();
        if (com != null) {
            com.logSwitch(_switch, _length);
        }
    }

}
