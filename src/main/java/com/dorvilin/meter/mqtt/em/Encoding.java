package com.dorvilin.meter.mqtt.em;

import java.nio.charset.Charset;

import org.apache.commons.lang3.StringUtils;

/**
 *  文本编码 (由 ModuleInfo.coding 选择)
 */
public enum Encoding {
    GBK("GBK"),
    GB2312("GB2312"),
    UTF_8("UTF-8"),;
    private Charset charset;
    private Encoding(String charset){
        this.charset = Charset.forName(charset);
    }
    /**
     * Matches the constant name or the charset name, ignoring case; blank or unknown returns null.
     */
    public static Encoding coding(String coding){
        if(StringUtils.isNotBlank(coding)){
            for(Encoding encoding:Encoding.values()){
                if(coding.equalsIgnoreCase(encoding.name()) || coding.equalsIgnoreCase(encoding.getCharset().name())){
                    return encoding;
                }
            }
        }
        return null;
    }

    public Charset getCharset() {
        return charset;
    }
}
