/*
 * Builds and parses the hex-string frames exchanged with Wi-Fi scales. On the way out, each
 * Content object becomes a DataPart and is encoded as a mark, a length field, then sort, id and
 * data. That content is then wrapped in a frame of "02", a PackageMark, the nid issued for a
 * handler, a length field, the content and "03". Responses are framed the same way, and their
 * content can be AES-encrypted with a CRC appended. On the way in, cmdParse splits raw bytes into
 * mark, nid, length and content, decrypting when the mark says so, and contentParse walks the
 * content records and turns each into an entity by its sort code.
 */
package com.dorvilin.meter.wifi.model;

import com.dorvilin.common.utils.Base64Utils;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.utils.AesHexUtils;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.CrcUtils;
import com.dorvilin.meter.utils.NidManagerUtils;
import com.dorvilin.meter.wifi.constant.CommandType;
import com.dorvilin.meter.wifi.entity.Assistant;
import com.dorvilin.meter.wifi.entity.BarCode;
import com.dorvilin.meter.wifi.entity.CMD;
import com.dorvilin.meter.wifi.entity.CommandRequest;
import com.dorvilin.meter.wifi.entity.CommandResponse;
import com.dorvilin.meter.wifi.entity.Data;
import com.dorvilin.meter.wifi.entity.Derpartment;
import com.dorvilin.meter.wifi.entity.Goods;
import com.dorvilin.meter.wifi.entity.Group;
import com.dorvilin.meter.wifi.entity.JHObject;
import com.dorvilin.meter.wifi.entity.Keyboard;
import com.dorvilin.meter.wifi.entity.Log;
import com.dorvilin.meter.wifi.entity.PLU;
import com.dorvilin.meter.wifi.entity.Put;
import com.dorvilin.meter.wifi.entity.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.spongycastle.util.encoders.Hex;

/**
 * Holds only static methods and keeps no state of its own; nids come from the NidManagerUtils
 * singleton.
 */
public class WifiCmdUtils {

    /**
     * wid 的组装  用来和前端对接
     * @param handler
     * @param objs
     */
    public static CMD assembler(String handler, JHObject ...objs){
        // Encodes the records first and then frames them under a nid freshly obtained for the
        // handler.
        return assemblerByContent(handler,assembler(objs));
    }

    /**
     * 秤设备数据组装
     * @param objs
     * @return
     */
    public static String assembler(JHObject ...objs){
        // Each argument is cast to Content, so a JHObject that is not a Content throws
        // ClassCastException. Objects whose canAdd is false are skipped, and a null array yields
        // an empty string.
        StringBuilder content = new StringBuilder();
        if(objs != null){
            for(JHObject obj:objs){
                Content o = (Content)obj;
                if(o.canAdd()){
                    DataPart dataPart = new DataPart(o);
                    // The mark is built as a binary string and parsed base 2 below. It holds the
                    // dCmd bits, one bit for sort width, bits for the id byte count, then bits for
                    // the length-field byte count.
                    String mark = dataPart.getdCmd();
                    //dSort.length/2 所占字节byte
                    if(dataPart.getdSort().length()/2 == 1){
                        mark += "0";
                    }else{
                        mark += "1";
                    }
                    // The id byte count in binary is left-padded with zeros to a multiple of three
                    // bits. For a 2-byte id, "10" becomes "010".
                    String dId = Integer.toBinaryString(dataPart.getdId().length()/2);
                    for(int i=0;i<3;i++){
                        if(dId.length()%3 != 0){
                            dId = "0"+dId;
                        }
                    }
                    mark += dId;
                    // The lengths are in hex characters, so halving gives bytes. For example, sort
                    // "04" (1 byte) plus a 2-byte id plus 10 data bytes is 13, written "d" and
                    // padded to "0d".
                    int len = dataPart.getdSort().length()+((dataPart.getdId().length())+(dataPart.getdData().length()));
                    String dLen = Integer.toHexString(len/2);
                    if(dLen.length()%2 != 0){
                        dLen = "0"+dLen;
                    }
                    dLen = ByteUtils.convert(dLen);
                    // This is the byte count of the length field in binary, padded to an even bit
                    // count. One byte gives "01"; two bytes give "10".
                    String markLen = Integer.toBinaryString(dLen.length()/2);
                    if(markLen.length()%2 != 0){
                        markLen = '0'+markLen;
                    }
                    mark+=markLen;
                    // Worked case: if dCmd were "01", with a 1-byte sort, a 2-byte id and a 1-byte
                    // length, the bits are "01"+"0"+"010"+"01" = "01001001" = 0x49.
                    // Integer.toString gives lowercase hex with no zero padding.
                    mark = Integer.toString(Integer.parseInt(mark,2),16);
                    //mark+长度+排序+id+数据
                    content.append(mark).append(dLen).append(dataPart.getdSort()).append(dataPart.getdId()).append(dataPart.getdData());
                }
            }
        }
        return content.toString();
    }

    /**
     * wid 的组装
     * @param handler
     * @param content
     */
    public static CMD assemblerByContent(String handler, String content){
        // The CMD returned pairs the framed buffer with the nid it was built under.
        String nid = NidManagerUtils.getInstance().getNId(handler);
        StringBuffer buffer = assemblerByContentWithNid(nid, content);
        return new CMD(nid,buffer);
    }


    /**
     * 通过nid对接 收银数据的组装
     * @param nid
     * @param content
     */
    public static StringBuffer assemblerByContentWithNid(String nid, String content){
        // Frame layout: start byte 02, package mark, nid, length field, content, end byte 03.
        // dataLength is the content's hex length halved, so the content must have an even number
        // of hex characters.
        StringBuffer sb = new StringBuffer();
        sb.append("02");
        int dataLength = content.length()/2;
        sb.append(new PackageMark(false,false,"00", CommandType.API,dataLength).bulidMark());
        sb.append(nid);
        // Example: 300 content bytes give "12c", which is padded to "012c" before
        // ByteUtils.convert.
        String hexLength = Integer.toHexString(dataLength);
        if(hexLength.length()%2 != 0){
            hexLength = "0"+hexLength;
        }
        hexLength = ByteUtils.convert(hexLength);
        sb.append(hexLength);
        // The content is decoded to bytes and written back through toHexAscii before the end byte.
        String contentData = ByteUtils.toHexAscii(ByteUtils.fromHexString(content));
        sb.append(contentData);
        sb.append("03");
        return sb;
    }

    /**
     * wid 的组装(流式组装)  用来和前端对接
     * @param handler
     * @param objs
     */
    public static CMD assemblerStream(String handler, JHObject ...objs){
        return assemblerByContentStream(handler,assemblerStream(objs));
    }

    /**
     * 秤设备数据组装(流式组装)
     * @param objs
     * @return
     */
    public static String assemblerStream(JHObject ...objs){
        // Records are encoded exactly as in assembler; the difference lies in the terminator and
        // the framing.
        StringBuilder content = new StringBuilder();
        if(objs != null){
            for(JHObject obj:objs){
                Content o = (Content)obj;
                if(o.canAdd()){
                    DataPart dataPart = new DataPart(o);
                    String mark = dataPart.getdCmd();
                    String markEnd = dataPart.getdCmd();
                    //dSort.length/2 所占字节byte
                    if(dataPart.getdSort().length()/2 == 1){
                        mark += "0";
                        markEnd += "0";
                    }else{
                        mark += "1";
                        markEnd += "1";
                    }
                    String dId = Integer.toBinaryString(dataPart.getdId().length()/2);
                    for(int i=0;i<3;i++){
                        if(dId.length()%3 != 0){
                            dId = "0"+dId;
                        }
                    }
                    mark+=dId;
                    markEnd+=dId;
                    int len = dataPart.getdSort().length()+(dataPart.getdId().length()+dataPart.getdData().length());
                    String dLen = Integer.toHexString(len/2);
                    if(dLen.length()%2 != 0){
                        dLen = "0"+dLen;
                    }
                    dLen = ByteUtils.convert(dLen);
                    String markLen = Integer.toBinaryString(dLen.length()/2);
                    if(markLen.length()%2 != 0){
                        markLen = '0'+markLen;
                    }
                    mark+=markLen;
                    markEnd+="0";
                    mark = Integer.toString(Integer.parseInt(mark,2),16);
                    //mark+长度+排序+id+数据
                    content.append(mark).append(dLen).append(dataPart.getdSort()).append(dataPart.getdId()).append(dataPart.getdData());
                }
            }
            // A "00" closes the record list whenever the array is non-null, even if no object
            // passed canAdd. A null array yields an empty string with no terminator.
            content.append("00");
        }
        return content.toString();
    }

    /**
     * wid 的组装(流式组装)
     * @param handler
     * @param content
     */
    public static CMD assemblerByContentStream(String handler, String content){
        String nid = NidManagerUtils.getInstance().getNId(handler);
        StringBuffer buffer = assemblerByContentWithNidStream(nid, content);
        return new CMD(nid,buffer);
    }

    /**
     * 通过nid对接 收银数据的组装
     * @param nid
     * @param content
     */
    public static StringBuffer assemblerByContentWithNidStream(String nid, String content){
        StringBuffer sb = new StringBuffer();
        sb.append("02");
        // Unlike the non-stream framing, the mark is built with length 0 and a single "00" length
        // byte. The content is appended as given, without re-encoding.
        sb.append(new PackageMark(false,false,"00", CommandType.API,0).bulidMark());
        sb.append(nid);
        sb.append("00");
        sb.append(content);
        sb.append("03");
        return sb;
    }

    /**
     * 组装wifi 应答数据
     * @param response
     * @return
     */
    public static String  response(CommandResponse response,String aeskey)throws MeterException{
        // The length field counts plain response bytes. It is padded to whole bytes, then passed
        // through ByteUtils.reverse, the same step cmdParse applies when reading a length.
        String hexLength = Integer.toHexString(response.getResponseContent().length() / 2);
        if(hexLength.length()%2 != 0){
            hexLength = '0'+hexLength;
        }
        hexLength = ByteUtils.toHexString(ByteUtils.reverse(ByteUtils.fromHexString(hexLength)));
        String content = response.getResponseContent().toString();
        StringBuffer sb = new StringBuffer();
        sb.append("02");
        // This changes the caller's PackageMark in place, so the response object is left marked as
        // an ack.
        response.getPackageMark().setAck(true);
        // 长度字段的字节数 (hexLength 已为字节)
        response.getPackageMark().setLenBytes(hexLength.length() / 2);
        sb.append(response.getPackageMark().bulidMark())
                .append(response.getNid())
                .append(hexLength);
        // Encryption applies only when the mark's encrypt flag is set, and a blank key throws
        // AES_KEY_不存在 before anything is encrypted. The length field already written still counts
        // the plain content, not the padded cipher text.
        if(response.getPackageMark().isEncrypt()){
            if(StringUtils.isBlank(aeskey)){
                throw  new MeterException(MeterStateEnum.AES_KEY_不存在);
            }
            // The content is filled by appendFill before AES encryption; cmdParse later cuts
            // decrypted data back to the declared length, which separates content from filling.
            content = ByteUtils.appendFill(content);
            content = ByteUtils.toHexAscii(AesHexUtils.encrypt(Hex.decode(content),aeskey));
            sb.append(content);
            // The CRC is taken over the plain response content, not the cipher text, matching
            // cmdParse, which checks it against the decrypted content.
            String crc = Integer.toHexString(CrcUtils.crc(ByteUtils.fromHexString(response.getResponseContent().toString())));
            int crcLength = crc.length();
            // The CRC hex is left-padded to four characters, so "1a2" becomes "01a2", before
            // convertHex writes it after the cipher text.
            if(crcLength<4){
                for(int i=0;i<4-crcLength;i++){
                    crc = '0'+crc;
                }
            }
            sb.append(ByteUtils.convertHex(crc));
        }else {
            sb.append(content);
        }
        sb.append("03");
        return sb.toString();
    }

    /**
     * 数据体展示1
     * @param content
     * @param charter
     * @return
     */
    @Deprecated
    public static List<Content> parse(String content,String charter,boolean isgzip){
        // Delegates unchanged to contentParse.
        return contentParse(content,charter,isgzip);
    }

    /**
     * 数据体展示2
     * @param data
     * @param charter
     * @return
     */
    public static List<Content> contentParse(byte[] data,String charter){
        // The bytes are turned into hex and parsed without gzip handling.
        String content = ByteUtils.toHexString(data);
        return contentParse(content,charter,false);
    }

    /**
     * 数据体展示3
     * @param content
     * @param charter
     * @param isgzip  是否是gzip压缩数据
     * @return
     */
    public static List<Content> contentParse(String content,String charter,boolean isgzip){

        // The gzip input is passed through Base64Utils.ungzipString first, and its result is
        // parsed as hex records.
        if(isgzip){
            content  = Base64Utils.ungzipString(content);
        }

        // A blank charset falls back to GBK for every entity built below.
        if(StringUtils.isBlank(charter)){
            charter ="GBK";
        }
        List<DataPart> list = new ArrayList<>();
        // Each pass consumes one record: two hex characters of mark, a length field whose hex
        // width comes from ContentMark.getLen, then that many bytes of sort, id and data.
        // Malformed or truncated input throws from substring or parseInt instead of being skipped.
        while (StringUtils.isNotBlank(content)){
            ContentMark contentMark = new ContentMark(content.substring(0,2));
            content = content.substring(2);
            String dLen = ByteUtils.convert(content.substring(0,contentMark.getLen()));
            // The length counts bytes, so it is doubled to hex characters. A field of "0d" means
            // 13 bytes, or 26 characters.
            int dataLen = Integer.parseInt(dLen,16)*2;
            String sortIdData = content.substring(contentMark.getLen(),contentMark.getLen()+dataLen);
            content = content.substring(contentMark.getLen()+sortIdData.length(),content.length());
            // Sort width comes from getSort in hex characters, id width from getId in bytes (hence
            // doubling), and whatever remains of the record is data.
            String dSort = sortIdData.substring(0,contentMark.getSort());
            int dIdLen =  contentMark.getId()*2;
            String dId =  sortIdData.substring(contentMark.getSort(),contentMark.getSort()+dIdLen);
            String dData = sortIdData.substring(contentMark.getSort()+dId.length(),sortIdData.length());
            list.add(new DataPart(contentMark.getCmd(),dSort,dId,dData));
        }
        List<Content> contents = new ArrayList<>();
        // Records whose sort code getContent does not recognise are dropped, so the result can be
        // shorter than the number of records read.
        if(list != null && !list.isEmpty()){
            String finalCharter = charter;
            list.forEach(dataPart -> {
                Content content2 = getContent(dataPart,finalCharter);
                if(Objects.nonNull(content2)){
                    contents.add(content2);
                }
            });
        }
        return contents;
    }


    /**
     * 数据体展示4
     * @param content
     * @param charter
     * @return
     */
    public static List<Content> contentParse(String content,String charter){
        return contentParse(content,charter,false);
    }

    /**
     * 解析wifi传送的命令内容
     * @param bytes
     * @return
     */
    public static CommandRequest cmdParse(byte[] bytes,String aeskey)throws MeterException{
        // bytes[1] is the package mark. The nid is bytes 2 and 3, and the length field starts at
        // byte 4 and is getLenBytes bytes long, read in reverse order as hex. When the mark
        // declares no length bytes, nid and content are left unset.
        CommandRequest commandInfo = new CommandRequest(bytes);
        PackageMark mark = new PackageMark(bytes[1]);
        commandInfo.setPackageMark(mark);
        if(mark.getLenBytes()>0){
            commandInfo.setNid(ByteUtils.toHexAscii(Arrays.copyOfRange(bytes,2,4)));
            int contentLength = Integer.parseInt(
                    ByteUtils.toHexAscii(
                    ByteUtils.reverse(Arrays.copyOfRange(bytes,4, 4+mark.getLenBytes()))),
                    16);
            commandInfo.setContentLength(contentLength);
            // In an encrypted frame, the cipher text runs from after the length field to three
            // bytes before the end: two CRC bytes, then the end byte.
            if(mark.isEncrypt()){
                if(StringUtils.isBlank(aeskey)){
                    throw  new MeterException(MeterStateEnum.AES_KEY_不存在);
                }
                //解密
                System.out.println(ByteUtils.toHexString(Arrays.copyOfRange(bytes,4+mark.getLenBytes(),bytes.length-3)));
                // Decrypted data holds the declared content followed by filling. The length check
                // comes before slicing, so a declared length larger than the decrypted data throws
                // IllegalArgumentException.
                byte[] datas = AesHexUtils.decrypt(Arrays.copyOfRange(bytes,4+mark.getLenBytes(),bytes.length-3),aeskey);
                checkContentLength(contentLength, datas.length);
                byte[] cdata = Arrays.copyOfRange(datas, 0, contentLength);
                System.out.println(ByteUtils.toHexString(cdata));
                commandInfo.setContent(cdata);
                commandInfo.setFilling(Arrays.copyOfRange(datas,contentLength,datas.length));
                // The two CRC bytes are reversed and parsed as hex. crcr records whether they
                // match the CRC of the content alone; a mismatch is recorded, not thrown.
                commandInfo.setCrc(Integer.parseInt(ByteUtils.toHexAscii(ByteUtils.reverse(Arrays.copyOfRange(bytes,bytes.length-3,bytes.length-1))),16));
                commandInfo.setCrcr(commandInfo.getCrc() == CrcUtils.crc(cdata));
            }else {
                // In a plain frame, the available count includes the trailing bytes after the
                // content. Content is taken starting right after the length field; with one length
                // byte of 0x0d it is bytes 5 through 17.
                checkContentLength(contentLength, bytes.length - (4 + mark.getLenBytes()));
                commandInfo.setContent(Arrays.copyOfRange(bytes,4+mark.getLenBytes(),4+mark.getLenBytes()+contentLength));
            }
        }
        // The type is chosen by the mark's cd bits. Only "01" (CMD) also sets a service, read
        // through lengthField(2); unknown codes leave the type unset.
        switch (mark.getCd()){
            case "01":
                commandInfo.setType(CommandType.CMD);
                commandInfo.setService(commandInfo.lengthField(2));
                break;
            case "10":
                commandInfo.setType(CommandType.DATA);
                break;
            case "11":
                commandInfo.setType(CommandType.API);
                break;
            default:
                break;
        }
        return commandInfo;
    }

    /**
     * 解析收银端下行数据
     * @param content
     * @param aesKey
     * @return
     * @throws MeterException
     */
    public static CommandRequest cmdParse(String content,String aesKey) throws MeterException{
        // The hex text is decoded to bytes and then parsed like a raw frame.
        return cmdParse(ByteUtils.fromHexString(content),aesKey);
    }


    /**
     * Guards the copyOfRange slices in cmdParse, so a negative or oversized declared length fails
     * with a message instead of producing wrong slices.
     */
    private static void checkContentLength(int contentLength, int available){
        if(contentLength < 0 || contentLength > available){
            throw new IllegalArgumentException("content length " + contentLength + " exceeds available " + available);
        }
    }

    /**
     * Every entity is built from the record's id and data hex, the chosen charset and false.
     */
    private static Content getContent(DataPart data,String charter ){
        Content content;
        // The sort is matched case-insensitively; "FF" is read as a department; any other value
        // returns null.
        switch (data.getdSort().toUpperCase()){
            case "01":
                content =new  Log(data.getdId(),data.getdData(),charter,false);
                break;
            case "02":
                content =new  Derpartment(data.getdId(),data.getdData(),charter,false);
                break;
            case "03":
                content =new  Group(data.getdId(),data.getdData(),charter,false);
                break;
            case "04":
                content =new PLU(data.getdId(),data.getdData(),charter,false);
                break;
            case "05":
                content =new  BarCode(data.getdId(),data.getdData(),charter,false);
                break;
            case "06":
                content =new Put(data.getdId(),data.getdData(),charter,false);
                break;
            case "07":
                content =new  Assistant(data.getdId(),data.getdData(),charter,false);
                break;
            case "08":
                content =new  Data(data.getdId(),data.getdData(),charter,false);
                break;
            case "09":
                content =new Text(data.getdId(),data.getdData(),charter,false);
                break;
            case "0A":
                content =new Keyboard(data.getdId(),data.getdData(),charter,false);
                break;
            case "FF":
                content =new  Derpartment(data.getdId(),data.getdData(),charter,false);
                break;
            default:
                content = null;
        }
        return content;
    }

    /**
     * Builds number Goods, each constructed from the same ContentParse instance; zero or a
     * negative number yields an empty list.
     */
    public static List<Goods> getGoodsList(ContentParse parse,int number){
        List<Goods> goodsList = new ArrayList<>();
        for(int i=0;i<number;i++){
            goodsList.add(new Goods(parse));
        }
        return goodsList;
    }


}
