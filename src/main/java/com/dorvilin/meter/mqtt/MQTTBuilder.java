/*
 * Holds the decrypted payload text and the text still to be parsed for one packet. Subclasses
 * supply the cache key and the command.
 */
package com.dorvilin.meter.mqtt;

/**
 * 数据包构建基类: innerContent 为解密后的数据体, subContent 为待解析的数据体
 */
public abstract class MQTTBuilder {
	private String innerContent ;
	private String subContent ;

	public void setInnerContent(String innerContent) {
		this.innerContent = innerContent;
	}

	public String getSubContent() {
		return subContent;
	}

	public void setSubContent(String subContent) {
		this.subContent = subContent;
	}

	/**
	 * Concrete subclasses say how their packets are cached and which command they carry.
	 */
	public abstract String cacheKey() ;

	public abstract String command() ;
}
