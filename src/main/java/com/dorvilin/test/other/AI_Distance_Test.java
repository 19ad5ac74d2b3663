/*
 * Reads a GBK-encoded CSV of labelled AI scores, takes its first row as the source and every row
 * from the third on as a reference, and prints a distance for each reference. The path is main,
 * then collection (which parses each row through contentToCollection), then calculate. calculate
 * matches the first ten values of each reference with the source values of the same label and
 * scores them with calculate8, scaled by 100. calculate6 and calculate7 are alternative formulas
 * that main does not reach. calculate7 and calculate8 each rely on their own drift overload to
 * shift the arrays before comparing.
 */
package com.dorvilin.test.other;

import com.dorvilin.common.model.device._inner.AIValue;
import com.dorvilin.common.model.simple.JSONModel;
import com.dorvilin.common.utils.DateUtils;
import com.dorvilin.meter.utils.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class AI_Distance_Test {

    /**
     * Input CSV read by main; change this path to score a different result file.
     */
    public static final File one = new File("E:\\JHScale\\Resources","8010005889700005_\u7315\u7334\u6843_20231129105533_result.csv");
    

    public static void main(String[] args) throws UnsupportedEncodingException {
        // requireNonNull fails fast if fileToBytes returns null. Decoding as GBK means non-ASCII
        // labels in the CSV must use that charset.
        String csv = new String(Objects.requireNonNull(FileUtils.fileToBytes(one)), Charset.forName("gbk"));
        AIResultCollection collection = collection(csv);
        calculate(collection);
    }

    // 1 - [Sum]Min{xi, yi} / [Sum]yi
    public static float calculate6(float[] f1, float[] f2) {
        // Sums the element-wise minima and the f2 total. Example f1={1,2}, f2={2,2}: sum_min=3,
        // sum2=4, result 0.25. The result is 0 when f1 is at least f2 everywhere. The loop runs
        // over f2.length, so f1 must be at least as long, and an all-zero f2 gives 0/0 = NaN.
        float sum_min = 0;
        float sum2 = 0;
        for (int i = 0; i < f2.length; i++) {
            float min1 = Math.min(f2[i], f1[i]);
            sum_min += min1;
            sum2 += f2[i];
        }
        return 1 - (sum_min / sum2);
    }


    // 1 - [Sum]Min{xi, yi} / [Sum]Max{xi, yi}
    // xi = max(0, xi - min + drift * 0.1), drift = y0 - yn
    public static float calculate7(float[] f1, float[] f2) {
        // Drift comes only from f2 (first element minus last) and is applied to both arrays. An
        // empty f2 throws ArrayIndexOutOfBoundsException.
        float drift = f2[0] - f2[f2.length - 1];
        f1 = drift(f1, drift);
        f2 = drift(f2, drift);

        float sum_min = 0;
        float sum_max = 0;
        for (int i = 0; i < f2.length; i++) {
            float min = Math.min(f1[i], f2[i]);
            sum_min += min;
            float max = Math.max(f1[i], f2[i]);
            sum_max += max;
        }
        // Weighted Jaccard distance: 0 when the shifted arrays are equal and 1 when they never
        // overlap. Arrays that shift to all zeros give NaN.
        return 1 - (sum_min / sum_max);
    }
    
    private static float[] drift(float[] f, float drift) {
        // Shifts each value so the array minimum lands at drift*0.1, then clamps negatives to 0.
        // Example f={5,7}, drift=10: offset 1, result {1,3}. A negative drift (last f2 value above
        // the first) can push values below zero, and those become 0.
        float min = 0;
        float max = 0;
        for (int i = 0; i < f.length; i++) {
            if(i == 0) {
                min = f[0];
                max = f[0];
            }else {
                min = Math.min(min, f[i]);
                max = Math.max(max, f[i]);
            }
        }
        float[] df = new float[f.length];
        for (int i = 0; i < f.length; i++) {
            float v = f[i] - min + drift * 0.1f;
            df[i] = v < 0 ? 0 : v;
        }

        return df;
    }

    // 1 - [Sum]Min{xi, yi} / [Sum]Max{xi, yi}
    // xi = xi - min + (max - min) * 0.1
    // yi = yi - min + (max - min) * 0.1
    public static float calculate8(float[] f1, float[] f2) {
        // Each array is shifted by its own minimum and range, so a constant offset between the two
        // series does not count, but a difference in scale does.
        f1 = drift(f1);
        f2 = drift(f2);

        float sum_min = 0;
        float sum_max = 0;
        for (int i = 0; i < f2.length; i++) {
            float min = Math.min(f1[i], f2[i]);
            sum_min += min;
            float max = Math.max(f1[i], f2[i]);
            sum_max += max;
        }
        return 1 - (sum_min / sum_max);
    }

    /**
     * Moves the minimum to 10% of the array's range, so every value is at least 0. Example
     * {2,4,12}: min 2, range 10, result {1,3,11}. A constant array becomes all zeros, and
     * calculate8 then returns NaN if both inputs are constant.
     */
    private static float[] drift(float[] f) {
        float min = 0;
        float max = 0;
        for (int i = 0; i < f.length; i++) {
            if(i == 0) {
                min = f[0];
                max = f[0];
            }else {
                min = Math.min(min, f[i]);
                max = Math.max(max, f[i]);
            }
        }

        float drift = max - min;
        float[] df = new float[f.length];
        for (int i = 0; i < f.length; i++) {
            df[i] = f[i] - min + drift * 0.1f;
        }

        return df;
    }


    private static void calculate(AIResultCollection collection) {
        // Indexes the source values by label. Collectors.toMap throws IllegalStateException on a
        // duplicate label, and a null values list yields an empty map.
        Map<String, AIValue> source_map = Optional.ofNullable(collection.getSource().getValues()).orElse(Collections.emptyList())
                .stream().collect(Collectors.toMap(AIValue::getLabel, v -> v));

        // Only the first ten values of each reference are compared, and a reference with fewer
        // values throws IndexOutOfBoundsException. expand turns the 0–1 distance into a 0–100
        // figure.
        int count = 10;
        int expand = 100;
        for (AILabelResult referResult : collection.getRefers()) {
            float[] sources = new float[count];
            float[] refers = new float[count];
            for (int i = 0; i < count; i++) {
                AIValue refer_val = referResult.getValues().get(i);
                // sources gets the reference row's value and refers gets the source row's value
                // for the same label. A label missing from the source makes get return null, which
                // throws NullPointerException.
                sources[i] = refer_val.getValue();
                refers[i] = source_map.get(refer_val.getLabel()).getValue();
            }

            // calculate8 treats its two arguments symmetrically, so the swapped array names do not
            // change val.
            float val = calculate8(sources, refers) * expand;
            System.out.println(String.format("Distance: [%s], File: [%s]", val, referResult.getResult()));
        }
    }

    private static AIResultCollection collection(String csv) {
        // Splits on \n only. With CRLF files each line keeps a trailing \r, which Float.parseFloat
        // trims as whitespace in the last value column.
        String[] contents = csv.split("\n");
        AIResultCollection collection = new AIResultCollection();
        for (int i = 0; i < contents.length; i++) {
            if(i == 0) {
                AILabelResult result = contentToCollection(contents[i]);
                collection.setSource(result);
            }else {
                // The second line is never parsed, so it may hold any text.
                if(i == 1) continue;
                AILabelResult result = contentToCollection(contents[i]);
                collection.add_refer(result);
            }
        }
        return collection;
    }

    private static AILabelResult contentToCollection(String content) {
        String[] parts = content.split(",");
        // Column layout is serial, label_name, nick_name, result, then label/value pairs from
        // column 4. Example "1,A,B,0.9,x,0.5" gives serial 1, result 0.9 and one value x=0.5. An
        // odd number of trailing columns makes parts[i + 1] throw ArrayIndexOutOfBoundsException.
        AILabelResult result = new AILabelResult(parts[1], parts[2], Integer.parseInt(parts[0]),Float.parseFloat(parts[3]));
        for (int i = 4; i < parts.length; i += 2) {
            result.add_value(new AIValue(parts[i], Float.parseFloat(parts[i + 1])));
        }
        return result;
    }


    /**
     * Holds the source row and the reference rows, and its setters return this for chaining.
     * refers stays null until add_refer receives at least one result, so a CSV with two lines or
     * fewer makes calculate throw NullPointerException.
     */
    public static class AIResultCollection extends JSONModel {
        private AILabelResult source;
        private List<AILabelResult> refers;

        public AILabelResult getSource() {
            return source;
        }

        public AIResultCollection setSource(AILabelResult source) {
            this.source = source;
            return this;
        }

        public List<AILabelResult> getRefers() {
            return refers;
        }

        public AIResultCollection setRefers(List<AILabelResult> refers) {
            this.refers = refers;
            return this;
        }

        public AIResultCollection add_refer(AILabelResult... results) {
            if(results != null && results.length > 0) {
                if(refers == null) {
                    refers = new ArrayList<>();
                }
                refers.addAll(Arrays.asList(results));
            }
            return this;
        }
    }

    /**
     * One parsed CSV row. values is created lazily by add_value and stays null for a row with no
     * label/value pairs.
     */
    public static class AILabelResult extends JSONModel {
        private String label_name;
        private String nick_name;
        private Integer serial;

        private float result;
        private List<AIValue> values;


        public AILabelResult() {
        }

        public AILabelResult(String label_name, String nick_name, Integer serial, float result) {
            this.label_name = label_name;
            this.nick_name = nick_name;
            this.serial = serial;
            this.result = result;
        }

        public void add_value(AIValue value) {
            if(values == null) {
                values = new ArrayList<>();
            }
            values.add(value);
        }

        public String getLabel_name() {
            return label_name;
        }

        public void setLabel_name(String label_name) {
            this.label_name = label_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public Integer getSerial() {
            return serial;
        }

        public void setSerial(Integer serial) {
            this.serial = serial;
        }

        public float getResult() {
            return result;
        }

        public void setResult(float result) {
            this.result = result;
        }

        public List<AIValue> getValues() {
            return values;
        }

        public void setValues(List<AIValue> values) {
            this.values = values;
        }

        public String content() {
            // Writes the fields in the same column order contentToCollection reads, with a comma
            // after every field and an empty serial field when serial is null.
            StringBuilder builder = new StringBuilder(String.format("%s,%s,%s,%s,", Objects.nonNull(serial) ? serial : "", getLabel_name(), getNick_name(), result));
            if(values != null && !values.isEmpty()) {
                for (AIValue value : values) {
                    builder.append(value.getLabel()).append(",").append(value.getValue()).append(",");
                }
            }
            return builder.append("\n").toString();
        }


        public String label_str() {
            // Falls back to a date string from DateUtils when either name is blank.
            if(StringUtils.isNotBlank(label_name) && StringUtils.isNotBlank(nick_name)){
                return String.format("%s_%s", label_name, nick_name);
            }else {
                return DateUtils.getDate_YYMMDD(new Date());
            }
        }


    }




}
