/*
 * Holds one data section as four strings: command, sort, id and data.
 */
package com.dorvilin.meter.wifi.model;

/**
 * 	软件包的数据处理模块
 * 
 * 
 */
public class DataPart {
	
	/**
	 * 	命令
	 */
	private String cmd ;
	
	/**
	 * 	类型
	 */
	private String sort ;
	
	/**
	 * 	id
	 */
	private String id   ;
	
	/**
	 * 	数据
	 */
	private String data ;
	
	public DataPart(){}
	
	public DataPart(String cmd , String sort , String id , String data ){
		this.cmd  = cmd ;
		this.sort = sort ;
		this.id   = id ;
		this.data = data ;
	}
	
	public DataPart(Content content ){
		cmd = content.getdCmd() ;
		sort = content.gtDSort() ;
		// Command "01" gets id "00" and empty data without calling gtDId or gtDData. Any other
		// command, including null, takes the content's own id and the data the content assembles
		// with its own charter.
		if(!"01".equals(cmd)){
			id   = content.gtDId() ; 
			data = content.gtDData(content.getCharter()) ;
		}else{
			id   = "00" ; 
			data = "" ;
		}
	}

	public String getdCmd() {
		return cmd;
	}
	public void setdCmd(String cmd) {
		this.cmd = cmd;
	}
	
	public String getdSort() {
		return sort;
	}
	public void setdSort(String sort) {
		this.sort = sort;
	}
	public String getdId() {
		return id;
	}
	public void setdId(String id) {
		this.id = id;
	}
	public String getdData() {
		return data;
	}
	public void setdData(String data) {
		this.data = data;
	}
	
	
	
	
	
	
	

}
