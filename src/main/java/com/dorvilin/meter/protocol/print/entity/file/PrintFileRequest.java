/*
 * File download request. The payload comes from hexData when non-blank, else from the file, else
 * from the stream, and assembler caches the converted hex in hexData for later calls and copies.
 * checkUpgradeFile parses a name of the form base_num[_num].ext into nameParams; subclasses fix
 * how many numbers are required and which state is raised. copy builds a fresh instance of the
 * runtime class with the same sources, parameters, callback, link and upgrade/sdk flags, but with
 * a new cursor and empty content.
 */
package com.dorvilin.meter.protocol.print.entity.file;

import com.alibaba.fastjson.annotation.JSONField;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 文件下载 (位图, 字库, 固件): 内容取自 hexData, 否则读文件或流 (只读一次, 存入 hexData), 原样下发。
 * 文件名格式: 名称_数字[_数字].扩展名, 数字即名称参数 (字库: 字库版本; 固件: 固件版本_升级版本; 位图: 位图编号)
 */
public class PrintFileRequest<T extends PrintFileResponse> extends PrintRequest<T> {

    /**
     * Only file and stream are excluded from JSON; hexData, name and nameParams serialize.
     */
    @JSONField(serialize = false, deserialize = false)
    private File file;
    private String name;
    @JSONField(serialize = false, deserialize = false)
    private InputStream inputStream;
    private String hexData;
    private List<Integer> nameParams;

    public PrintFileRequest() {
    }

    public PrintFileRequest(File file) {
        this.file = file;
        this.name = file == null ? null : file.getName();
    }

    public PrintFileRequest(String name, InputStream inputStream) {
        this.name = name;
        this.inputStream = inputStream;
    }

    public PrintFileRequest(String name, String hexData) {
        this.name = name;
        this.hexData = hexData;
    }

    @Override
    public StringBuffer assembler() {
        if (StringUtils.isBlank(hexData)) {
            // A file takes precedence over a stream; with neither, null is passed to the
            // conversion.
            byte[] bytes = file != null ? FileUtils.fileToBytes(file) : inputStream != null ? FileUtils.inputStreamToBytes(inputStream) : null;
            hexData = FileUtils.fileContentsToHex(bytes);
        }
        return new StringBuffer(hexData);
    }

    public String getUpgradeFileName() {
        return StringUtils.isNotBlank(name) ? name : file != null ? file.getName() : null;
    }

    /**
     * 任意个数字参数
     */
    public void checkUpgradeFile(String name) throws MeterException {
        // Accepts any number of numeric fields and reports the generic invalid-name state;
        // subclasses override this with a fixed count.
        checkUpgradeFile(name, -1, MeterStateEnum.文件名无效);
    }

    /**
     * 校验文件名并取出名称参数; count < 0 不限个数
     */
    protected void checkUpgradeFile(String name, int count, MeterStateEnum invalid) throws MeterException {
        // A blank name always raises the generic state, even when a subclass passed a more
        // specific one.
        if (StringUtils.isBlank(name)) {
            throw new MeterException(MeterStateEnum.文件名无效);
        }
        // Only the last dot splits off the extension, and a leading dot is not treated as one. For
        // example, "fw_12_3.bin" gives "fw_12_3", while ".bin" stays whole.
        String base = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        // Limit -1 keeps empty trailing fields, so "font_" yields an empty field that fails the
        // digit check instead of being dropped.
        String[] fields = base.split("_", -1);
        List<Integer> params = new ArrayList<>();
        for (int i = 1; i < fields.length; i++) {
            // 版本为 2 字节
            if (!fields[i].matches("\\d{1,5}") || Integer.parseInt(fields[i]) > 0xFFFF) {
                // Reached for non-digit, over-long or too-large fields such as "1a" or "65536";
                // "65535" passes.
                throw new MeterException(invalid);
            }
            params.add(Integer.valueOf(fields[i]));
        }
        // The base before the first underscore must be non-empty, so "_5.bin" fails. With a fixed
        // count, "fw_12_3.bin" gives [12, 3] and passes only when two numbers are expected.
        if (fields[0].isEmpty() || (count >= 0 && params.size() != count)) {
            throw new MeterException(invalid);
        }
        // Assigned only after every check passes, so a rejected name leaves the previous values.
        this.nameParams = params;
    }

    /**
     * 同类型的新请求 (未发送), 带同样的文件, 参数与回调
     */
    public PrintFileRequest copy() {
        try {
            // Uses the runtime class's no-argument constructor, so every subclass needs one; a
            // failure here surfaces as IllegalStateException.
            PrintFileRequest request = getClass().newInstance();
            request.setFile(file);
            request.setName(name);
            // The copy shares the same stream object and the same nameParams list; once hexData is
            // filled, the copy does not need the stream.
            request.setInputStream(inputStream);
            request.setHexData(hexData);
            request.setNameParams(nameParams);
            request.setPrintBack(getPrintBack());
            request.setCommunication(getCommunication());
            request.setUpgrade(isUpgrade());
            request.setSdk(isSdk());
            return request;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public String getHexData() {
        return hexData;
    }

    public void setHexData(String hexData) {
        this.hexData = hexData;
    }

    public List<Integer> getNameParams() {
        return nameParams;
    }

    public void setNameParams(List<Integer> nameParams) {
        this.nameParams = nameParams;
    }
}
