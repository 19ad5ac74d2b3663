/*
 * Empty subclass of PrintBackResponse that adds no members.
 */
package com.dorvilin.meter.protocol.print.produce.entity;

public class JKPBasicResponse extends PrintBackResponse {
}
