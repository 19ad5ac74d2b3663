/*
 * Models a font entry that holds one string value under sort code "11". It is built from charter,
 * command and id for sending, or from received data whose parsed text becomes the value. For
 * sending, gtDData appends the value unchanged. toDData exposes the value under the "TMT" key as a
 * DTextParameterV1 numbered by did().
 */
package com.dorvilin.meter.wifi.entity;

import com.dorvilin.common.model.device.text_parameter.DTextParameterV1;
import com.dorvilin.common.model.inter.DataJSONModel;
import com.dorvilin.common.utils.Base64Utils;
import com.dorvilin.meter.wifi.constant.CMDConstant;
import com.dorvilin.meter.wifi.model.Content;
import com.dorvilin.meter.wifi.model.ContentAssembler;
import com.dorvilin.meter.wifi.model.ContentParse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Font extends Content {
	
	private static final String SORT = "11";
	
	private String value;
	
	public Font( String charter , String cmd , String id  ) {
		super(charter , cmd , SORT , id );
	}
	
	public Font( String cmd , String id ) {
		super("" , cmd , SORT , id );
	}
	
	
	/**
	 * When only a command is given, the id defaults to "0".
	 */
	public Font( String cmd ) {
		super("" , cmd , SORT , "0" );
	}
	
	public Font(){
		super("" , "01" , SORT , CMDConstant.RECOVER_DID );
	}
	

	public Font(String id, String data, String charter, boolean isZip) {
		super.stDid(id);
		if(isZip) data = Base64Utils.ungzipString(data);
		ContentParse cp = new ContentParse(data ,charter) ;
		this.value = cp.parseText();
	}

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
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
		ContentAssembler ca = new ContentAssembler( charter );
		// Unlike Text, the value is appended without charset encoding and without a "00"
		// terminator. The charter therefore does not change the output, although Charset.forName
		// still throws on an unknown name.
		return ca.append(value).over() ;
	};
	
	@Override
	public String dataKey(){
		return "TMT" ;
	}
	
	@Override
	public DataJSONModel toDData(){
		// A blank or null value is sent as the empty string.
		return new DTextParameterV1().setNo(did()).setValue( StringUtils.isNotBlank(value) ? value : "") ;
	}

}
