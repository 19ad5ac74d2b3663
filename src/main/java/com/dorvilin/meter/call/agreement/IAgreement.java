/*
 * Defines the contract for protocol handlers: check or rewrite data before assembly, decode and
 * verify a raw reply, map a parsed reply to output, and split a raw stream into replies.
 */
package com.dorvilin.meter.call.agreement;

import com.dorvilin.meter.call.model.Assemble;
import com.dorvilin.meter.call.model.Parse;
import com.dorvilin.meter.call.model.ParseData;

import java.util.List;

public interface IAgreement {

	/**
	 * 数据组装之前检查
	 */
	boolean assembleCheck(Assemble assemble) throws Exception;

	/**
	 * 数据解析的预检查
	 */
	String parseCheck(String data) throws Exception;

	/**
	 * 按协议解析数据
	 */
	ParseData parseData(Parse parse) throws Exception;

	List<String> split(String responseStr);

}
