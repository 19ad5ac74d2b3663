/*
 * Models a text entry with sort code "09" whose value is sent as charset-encoded text. It is
 * created from charter, command and id for sending, or from received data. Received data is
 * optionally passed through Base64Utils.ungzipString and then read with parseText. toDData reports
 * the value under the "TMT" key as a DTextParameterV1 numbered by did().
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

public class Text extends Content {
	
	
	private static final String SORT = "09";
	
	private String value;
	
	public Text( String charter , String cmd , String id  ) {
		super(charter , cmd , SORT , id );
	}
	
	public Text( String cmd , String id ) {
		super("" , cmd , SORT , id );
	}
	
	public Text(){
		super("" , "01" , SORT , CMDConstant.RECOVER_DID );
	}
	

	/**
	 * This constructor sets only the id. The charter is used solely for parsing, and no command or
	 * sort is passed to Content here.
	 */
	public Text(String id, String data, String charter, boolean isZip) {
		super.stDid(id);
		if(isZip) data = Base64Utils.ungzipString(data);
		ContentParse cp = new ContentParse(data ,charter) ;
		value = cp.parseText();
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
		// Encodes the value with the charter, which defaults to GBK when blank, and ends it with a
		// "00" byte. A null value fails at this point.
		return ca.appendText(value).over() ;
	};
	
	
	@Override
	public String dataKey(){
		return "TMT" ;
	}
	
	@Override
	public DataJSONModel toDData(){
		return new DTextParameterV1().setNo(did()).setValue( StringUtils.isNotBlank(value) ? value : "") ;
	}


}
