/*
 * Base for parsed replies that stores nid and command, which feed the inherited KEY, and sends
 * nothing itself.
 */
package com.dorvilin.meter.protocol.entity;

/**
 * <pre>功    能：在接受请求回复数据解析后存储数据结果</pre>
 */
public abstract class PackDisassemblyResponse implements IPackResponse,InnerPackDisassembly {
	
	protected int nid;
	protected int command;
	
	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	@Override
	public int nid() {
		return nid;
	}

	@Override
	public int command() {
		return command;
	}

	/**
	 * Returns a zero-length array rather than null, so callers can read its length.
	 */
	@Override
	public byte[] HEX() {
		return new byte[0];
	}
	
	
}
