/*
 * Models a department entry that carries one text name under sort code "02". The first three
 * constructors pass charter, command and id to Content for sending. The four-argument constructor
 * rebuilds an entry from received data: it sets the id, passes the data through
 * Base64Utils.ungzipString when isZip is true, and reads the name with parseText.
 */
package com.dorvilin.meter.wifi.entity;

import com.dorvilin.common.utils.Base64Utils;
import com.dorvilin.meter.wifi.constant.CMDConstant;
import com.dorvilin.meter.wifi.model.Content;
import com.dorvilin.meter.wifi.model.ContentAssembler;
import com.dorvilin.meter.wifi.model.ContentParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 	部门
 *
 */
public class Derpartment extends Content {
	
	
	private static final String SORT = "02";
	
	private String name;
	
	public Derpartment( String charter , String cmd , String id  ) {
		super(charter , cmd , SORT , id );
	}
	
	public Derpartment( String cmd , String id ) {
		super("" , cmd , SORT , id );
	}
	
	public Derpartment(){
		super("" , "01" , SORT , CMDConstant.RECOVER_DID );
	}
	
	
	public Derpartment(String id, String data, String charter, boolean isZip) {
		super.stDid(id);
		if(isZip) data = Base64Utils.ungzipString(data);
		ContentParse cp = new ContentParse(data ,charter) ;
		name = cp.parseText() ;
	}
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
	@Override
	public List<String> gtCollectList(){
		return new ArrayList<String>() ;
	}
	

	/**
	 * 	追加数据内容
	 */
	@Override
	public String gtDData( String charter ) {
		// The name is encoded with the given charter, or GBK when the charter is blank. The name
		// must not be null.
		ContentAssembler ca = new ContentAssembler( charter );
		return ca.appendText(name).over() ;
	};

}
