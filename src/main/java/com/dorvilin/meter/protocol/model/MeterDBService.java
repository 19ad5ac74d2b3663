/*
 * String-keyed store in which insert and delete report success as booleans and find returns the
 * stored string.
 */
package com.dorvilin.meter.protocol.model;

/**
 * <pre>功    能：存在关键重要数据存储的</pre>
 */
public interface MeterDBService{

    String LEAD = "LEAD";

    boolean insert(String lunique,String t2);

    boolean delete(String lunique);

    String find(String lunique);

}
