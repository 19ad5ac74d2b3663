/*
 * Content with sort code 08 carrying a value string: gtDData writes the value as hex through
 * ContentAssembler, canAdd also requires a non-blank value, and toDData turns it into a
 * DDataParameterV1 under the TMS data key.
 */
package com.dorvilin.meter.wifi.entity;

import com.dorvilin.common.model.device.data_parameter.DDataParameterV1;
import com.dorvilin.common.model.inter.DataJSONModel;
import com.dorvilin.common.utils.Base64Utils;
import com.dorvilin.meter.wifi.constant.CMDConstant;
import com.dorvilin.meter.wifi.model.Content;
import com.dorvilin.meter.wifi.model.ContentAssembler;
import com.dorvilin.meter.wifi.model.ContentParse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 数据组装
 */
public class Data extends Content {

    private static final String dSort = "08";

    private String value ;


    public Data(String charter, String dCmd, String dId) {
        super(charter, dCmd, dSort, dId);
    }

    public Data(String dCmd, String dId) {
        super("", dCmd, dSort, dId);
    }

    public Data() {
        super("", "01", dSort, CMDConstant.RECOVER_DID);
    }

    /**
     * Sets only the id, through stDid; the value goes through Base64Utils.ungzipString when unzip
     * is true, then is parsed by ContentParse with the given charter.
     */
    public Data(String dId, String value, String charter, boolean unzip) {
        super.stDid(dId);
        if (unzip){
            value = Base64Utils.ungzipString(value);
        }
        ContentParse contentParse = new ContentParse(value, charter);
        this.value = contentParse.parseHex();
    }


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public List<String> gtCollectList() {
        return new ArrayList<>();
    }

    @Override
    public String gtDData(String charter) {
        return new ContentAssembler(charter).appendHex(value).over();
    }


    @Override
    public boolean canAdd() {
        return super.canAdd() && StringUtils.isNotBlank(value);
    }

    @Override
    public String dataKey() {
        return "TMS";
    }

    @Override
    public DataJSONModel toDData() {
        DDataParameterV1 dDataParameterV1 = (DDataParameterV1) new DDataParameterV1().setNo(super.did());
        try {
            // Blank gives 0, and text that is not a decimal int, such as "12a" or a number past
            // Integer.MAX_VALUE, also gives 0 through the catch; "42" gives 42.
            dDataParameterV1.setValue(StringUtils.isNotBlank(value) ? Integer.parseInt(value) : 0);
        } catch (NumberFormatException e) {
            dDataParameterV1.setValue(0);
        }
        return dDataParameterV1;
    }
}
