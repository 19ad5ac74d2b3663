/*
 * Holds one fixed-layout record, read field by field from a ContentParse. Every field is kept as
 * the string the parser returns. Only the constructor reads input. The getters and setters just
 * expose and replace the stored strings. Nothing here converts the fields to numbers or checks
 * their ranges.
 */
package com.dorvilin.meter.wifi.entity;

import com.dorvilin.meter.wifi.model.ContentParse;

public class PutSon {
	
	
	/**
	 * 	序号 1个字节
	 */
	private String number ;
	
	/**
	 * 	商品数量后小数位数 一个字节
	 */
	private String sgin0 ;
	
	/**
	 * 	商品单价后小数位数 一个字节
	 */
	private String sgin1 ;
	
	/**
	 * 	商品金额后小数位数 一个字节
	 */
	private String sgin2 ;
	
	/**
	 * 	有效期 一个字节
	 */
	private String term ;
	
	/**
	 * 	打印角度 一个字节
	 */
	private String angle ;
	
	/**
	 * 	对齐方式 一个字节
	 */
	private String align ;
	
	/**
	 * 	字体编号 一个字节
	 */
	private String fontNum ;
	
	/**
	 * 	水平坐标 两个字节
	 */
	private String horizontal ;
	
	/**
	 * 	垂直坐标 两个字节
	 */
	private String vertical  ;
	
	/**
	 * 	宽度 两个字节
	 */
	private String width ;
	
	/**
	 * 	高度 两个字节
	 */
	private String high ;

	
	
	/**
	 * Reads eight one-byte fields and then four two-byte fields, which is 16 bytes by the field
	 * comments. Each call takes the next value from the parser. The order of these calls must
	 * match the record layout, because swapping two lines would store values under the wrong
	 * fields without raising any error.
	 */
	public PutSon (ContentParse cp){
		number     = cp.parse1Bytes()  ;
		sgin0      = cp.parse1Bytes()  ;
		sgin1      = cp.parse1Bytes()  ;
		sgin2      = cp.parse1Bytes()  ;
		term       = cp.parse1Bytes()  ;
		angle      = cp.parse1Bytes()  ;
		align      = cp.parse1Bytes()  ;
		fontNum    = cp.parse1Bytes()  ;
		// From here the coordinate and size fields use parse2Bytes. Moving this boundary would
		// shift the position of every later field.
		horizontal = cp.parse2Bytes()  ;
		vertical   = cp.parse2Bytes()  ;
		width      = cp.parse2Bytes()  ;
		high       = cp.parse2Bytes()  ;
	}

	
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSgin0() {
		return sgin0;
	}

	public void setSgin0(String sgin0) {
		this.sgin0 = sgin0;
	}

	public String getSgin1() {
		return sgin1;
	}

	public void setSgin1(String sgin1) {
		this.sgin1 = sgin1;
	}

	public String getSgin2() {
		return sgin2;
	}

	public void setSgin2(String sgin2) {
		this.sgin2 = sgin2;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getAngle() {
		return angle;
	}

	public void setAngle(String angle) {
		this.angle = angle;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getFontNum() {
		return fontNum;
	}

	public void setFontNum(String fontNum) {
		this.fontNum = fontNum;
	}

	public String getHorizontal() {
		return horizontal;
	}

	public void setHorizontal(String horizontal) {
		this.horizontal = horizontal;
	}

	public String getVertical() {
		return vertical;
	}

	public void setVertical(String vertical) {
		this.vertical = vertical;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}
	
	

}
