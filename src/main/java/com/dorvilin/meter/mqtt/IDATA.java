/*
 * Data-stream payload. In a request frame, each unpack call consumes one entry (mark, length,
 * sort, DID, data) and returns a typed object chosen by its sort. A response frame is handed whole
 * to DataResponse.
 */
package com.dorvilin.meter.mqtt;

import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.mqtt.data.DataResponse;
import com.dorvilin.meter.mqtt.em.DSort;
import com.dorvilin.meter.mqtt.entity.DMark;
import com.dorvilin.meter.mqtt.entity.Mark;

import java.nio.charset.Charset;

/**
 * 数据流: 每条 DMark | 长度(小端, 含sort+did+data) | DSort | DID | DATA; 应答帧只有1字节 RxStatus
 */
public class IDATA extends IMQTT {
	private DSort dsort ;

	public IDATA() {
	}

	public IDATA(Charset charset, String subContent) {
		super(charset, subContent);
	}

	public DSort getDsort() {
		return dsort;
	}

	/**
	 * 读一条数据; DSort 未知时跳过该条返回 null
	 */
	@Override
	public IMQTT unpackSubContent(Mark mark) {
		// Response frames skip entry parsing; the whole remainder goes to DataResponse.
		if(!mark.getAck().isRequest()){
			IMQTT response = new DataResponse();
			response.load(getCharset(), rest()).fillingSub();
			return response ;
		}
		DMark dmark = new DMark(parseHex(2));
		// The length field counts bytes, and doubling turns it into hex characters; for example, 5
		// bytes become 10 characters.
		int len = parseInt(dmark.getLenl()) * 2 ;
		String sort = parseHex(dmark.getSortl());
		// DID is read only to move the cursor; its value is not kept.
		parseHex(dmark.getDidl());
		String data = parseHex(dmark.datal(len));
		DSort dsort = DSort.sort(sort);
		// Sort, DID and data are already consumed, so returning null leaves the cursor at the
		// start of the next entry.
		if(dsort == null) {
			JLog.debug("Data unpack unknown DSort:{}", sort);
			return null ;
		}
		try {
			IDATA idata = (IDATA) dsort.getClazz().newInstance();
			// The sort is set on the new instance before its fields are filled.
			idata.dsort = dsort ;
			idata.load(getCharset(), data).fillingSub();
			return idata ;
		} catch (ReflectiveOperationException e) {
			JLog.debug("Data unpack {} failed", sort);
			return null ;
		}
	}
}
