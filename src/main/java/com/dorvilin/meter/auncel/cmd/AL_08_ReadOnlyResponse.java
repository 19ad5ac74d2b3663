/*
 * Parses the read-only info reply into four text fields, using fixed hex offsets in source_inner,
 * after first calling inner_crc(). The manufacturer and model fields each start with a length byte
 * whose first bit picks the charset; the serial number and firmware have fixed widths. Each field
 * is joined from pieces that skip the 3-byte runs at hex offsets 26, 58, 90, 122 and 154.
 */
package com.dorvilin.meter.auncel.cmd;

import com.dorvilin.meter.auncel.entity.AuncelResponse;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.utils.ByteUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class AL_08_ReadOnlyResponse extends AuncelResponse<AL_08_ReadOnlyRequest,AL_08_ReadOnlyResponse> {

    private String manufacturer;    //制造商
    private String model;           //款式
    private String serialNo;        //序列号
    private String firmware;        //固件号

    public AL_08_ReadOnlyResponse() {
    }

    public AL_08_ReadOnlyResponse(AL_08_ReadOnlyRequest al_08_readOnlyRequest, String content) {
        super(al_08_readOnlyRequest, content);
    }

    @Override
    protected void inner_execute() throws MeterException {
        inner_crc();

        String manufacturer_len_str = source_inner.substring(2, 4);
        String manufacturer_len_bin = ByteUtils.formatMark(manufacturer_len_str);
        // For a bit string of 00001010 this gives a length of 10 and US-ASCII, so the first 20 hex
        // characters of the joined pieces are kept. The pieces hold 48 bytes, so a length above 48
        // makes substring throw.
        int manufacturer_len = Integer.parseInt(manufacturer_len_bin.substring(1), 2);
        Charset manufacturer_charset = manufacturer_len_bin.charAt(0) == '0' ? StandardCharsets.US_ASCII : StandardCharsets.UTF_8;
        String manufacturer_source = source_inner.substring(4,26) + source_inner.substring(32,58) + source_inner.substring(64,90) + source_inner.substring(96,118);
        manufacturer = new String(ByteUtils.fromHexAscii(manufacturer_source.substring(0,manufacturer_len*2)),manufacturer_charset);

        String model_len_str = source_inner.substring(118, 120);
        String model_len_bin = ByteUtils.formatMark(model_len_str);
        // The model uses the same scheme, but its two pieces give only 11 bytes, so a length above
        // 11 throws.
        int model_len = Integer.parseInt(model_len_bin.substring(1), 2);
        Charset model_charset = model_len_bin.charAt(0) == '0' ? StandardCharsets.US_ASCII : StandardCharsets.UTF_8;
        String model_source = source_inner.substring(120,122) + source_inner.substring(128,148);
        model = new String(ByteUtils.fromHexAscii(model_source.substring(0,model_len*2)),model_charset);

        // The serial number is a fixed 12 bytes from two pieces, and the firmware is a fixed 3
        // bytes; neither has a length byte.
        serialNo = ByteUtils.hex2Ascii(source_inner.substring(148,154) + source_inner.substring(160,178));
        firmware = ByteUtils.hex2Ascii(source_inner.substring(178,184));
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getFirmware() {
        return firmware;
    }
}
