/*
 * Sender details of one frame. The node id and uid are set by chained appends, and the key and
 * text charset come from a ModuleInfo. The charset is GBK until a module with a known coding is
 * applied.
 */
package com.dorvilin.meter.mqtt.entity;

import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.meter.mqtt.em.Encoding;

import java.nio.charset.Charset;
import java.util.Objects;

/**
 * 帧的发送方信息: NID, UID, 以及加载到的密钥和编码 (默认GBK). 不是网络客户端.
 */
public class MQTTClient extends JSONModel {
    private Integer nid ;
    private String uid ;
    private String key ;
    private Charset charset = Encoding.GBK.getCharset();

    public MQTTClient appendNid(Integer nid) {
        this.nid = nid;
        return this ;
    }

    public MQTTClient appendUid(String uid) {
        this.uid = uid;
        return this ;
    }

    /**
     * A null module changes nothing; an unknown coding keeps the charset.
     */
    public MQTTClient appendModule(ModuleInfo module) {
        if(Objects.nonNull(module)){
            // The key is replaced whenever a module is given, even if its coding is unknown or its
            // key is null.
            this.key = module.getKey();
            // Matches either the enum name or the charset name, ignoring case, so both "utf-8" and
            // "UTF_8" select UTF-8.
            Encoding encoding = Encoding.coding(module.getCoding());
            if(Objects.nonNull(encoding)) this.charset = encoding.getCharset();
        }
        return this ;
    }

    public Integer getNid() {
        return nid;
    }

    public String getUid() {
        return uid;
    }

    public String getKey() {
        return key;
    }

    public Charset getCharset() {
        return charset;
    }
}
