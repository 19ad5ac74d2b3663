/*
 * Builds a printable report as lists of print parts: each section method returns a new list in
 * which line() places up to three upper-grid texts and then a print part. Subclasses choose only
 * the title key, and numbers are scaled integers turned into decimals by number().
 */
package com.dorvilin.meter.entity;

import com.dorvilin.common.model.inter.JSONModel;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.print.PrintGeneralFactory;
import com.dorvilin.meter.protocol.print.em.Grid;
import com.dorvilin.meter.protocol.print.entity.para.CuttingPosition;
import com.dorvilin.meter.protocol.print.entity.para.Para;
import com.dorvilin.meter.protocol.print.entity.para.PrintPara;
import com.dorvilin.meter.protocol.print.entity.para.StringAutoLinePara;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 设备报表 (打印部件): 标题, 日期, 分隔线, 明细, 切纸。每行为左 / 中 / 右 文本部件 + 打印 (04);
 * 金额与重量为整数, money / weight 为其小数位数; 标签经 PrintGeneralFactory.dict 翻译
 */
public abstract class DeviceReport implements JSONModel {

    /**
     * 一项统计: 名称 (支付方式, 交易类型或商品), 笔数, 金额, 重量
     */
    public static class Item implements JSONModel {
        private String name;
        private Integer count;
        private Long amount;
        private Long weight;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public Long getAmount() {
            return amount;
        }

        public void setAmount(Long amount) {
            this.amount = amount;
        }

        public Long getWeight() {
            return weight;
        }

        public void setWeight(Long weight) {
            this.weight = weight;
        }
    }

    private String storeName;
    private String deviceName;
    private String date;
    /**
     * innerPara takes decimal places as arguments and does not read this field or weight.
     */
    private int money;
    private int weight;
    /**
     * Starts empty, so innerPara can loop without a null check when no list is given.
     */
    private List<Item> items = new ArrayList<>();

    protected DeviceReport(List<Item> items) {
        if (items != null) {
            // The caller's list is kept, not copied, so items added to it later still print.
            this.items = items;
        }
    }

    /**
     * 标题 (dict 的中文键)
     */
    protected abstract String title();

    public List<Para> topPara() {
        // Store and device names follow the title only when not blank, printed as given without
        // dict.
        List<Para> paras = line(null, dict(title()), null);
        if (StringUtils.isNotBlank(storeName)) {
            paras.addAll(line(null, storeName, null));
        }
        if (StringUtils.isNotBlank(deviceName)) {
            paras.addAll(line(null, deviceName, null));
        }
        return paras;
    }

    public List<Para> datePara() {
        // Label on the left, date on the right; a blank date leaves only the label.
        return line(dict("日期"), null, date);
    }

    public List<Para> splitPara() {
        return line(StringUtils.repeat('-', 32), null, null);
    }

    /**
     * 表头 "累计额/笔数", 各项, 汇总
     */
    public List<Para> innerPara(int money, int weight) {
        // money and weight shadow the fields of the same name, so callers pass the decimal places
        // explicitly.
        List<Para> paras = line(null, null, dict("累计额/笔数"));
        long amount = 0;
        long sumWeight = 0;
        int count = 0;
        for (Item item : items) {
            paras.addAll(itemPara(item, money, weight));
            // A null amount, weight or count adds 0, so an incomplete item still leaves a summary.
            amount += item.getAmount() == null ? 0 : item.getAmount();
            sumWeight += item.getWeight() == null ? 0 : item.getWeight();
            count += item.getCount() == null ? 0 : item.getCount();
        }
        Item summary = new Item();
        summary.setName("汇总");
        summary.setAmount(amount);
        summary.setCount(count);
        // A zero total becomes null, so the summary drops its weight cell just as items without
        // weight do.
        summary.setWeight(sumWeight == 0 ? null : sumWeight);
        paras.addAll(itemPara(summary, money, weight));
        return paras;
    }

    /**
     * 一项一行: 名称 | 重量 | 金额/笔数
     */
    protected List<Para> itemPara(Item item, int money, int weight) {
        // Only a non-null weight yields text; line() then skips the blank middle cell.
        String w = item.getWeight() == null ? null : number(item.getWeight(), weight);
        // Amount 12345 with money 2 and count 3 gives "123.45/3"; a null count prints 0 and a null
        // amount "0.00".
        return line(dict(item.getName()), w, String.format("%s/%s", number(item.getAmount(), money), item.getCount() == null ? 0 : item.getCount()));
    }

    public List<Para> cuttingPara() {
        List<Para> paras = line(null, dict("完"), null);
        // The cut part comes after this line's print part, so the closing text prints before
        // cutting.
        paras.add(new CuttingPosition());
        return paras;
    }

    protected static String dict(String key) {
        return PrintGeneralFactory.getInstance().dict(key);
    }

    /**
     * 整数按小数位输出, 如 (12345, 2) -> "123.45"
     */
    protected static String number(Long value, int point) {
        // A negative point counts as 0, so 12345 stays "12345"; null prints as zero at the scale,
        // "0.00" for 2. toPlainString avoids exponent notation.
        return BigDecimal.valueOf(value == null ? 0 : value, Math.max(point, 0)).toPlainString();
    }

    /**
     * 一行: 左上 / 中上 / 右上 三个文本部件 (空栏略过), 再打印
     */
    protected static List<Para> line(String left, String mid, String right) {
        List<Para> paras = new ArrayList<>();
        String[] texts = {left, mid, right};
        Grid[] grids = {Grid.Upper_Left_Grid, Grid.Upper_Middle_Grid, Grid.Upper_Right_Grid};
        for (int i = 0; i < texts.length; i++) {
            if (StringUtils.isNotBlank(texts[i])) {
                try {
                    paras.add(new StringAutoLinePara().set_Grid(grids[i]).set_Content(texts[i]));
                } catch (MeterException e) {
                    // 上三格均为 StringAutoLinePara 接受的对齐
                    throw new IllegalStateException(e);
                }
            }
        }
        // Added even when every cell is blank, so each call ends one printed line.
        paras.add(new PrintPara());
        return paras;
    }

    public List<Item> getItems() {
        return items;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
