/*
 * Lists the five data formats with their integer type codes, which WeighingMode codes use as their
 * first digit. Each format also carries a length value and a label.
 */
package com.dorvilin.meter.em;

import java.util.Objects;

public enum WeighingType {
    净重格式(0, 6,"净重模式"),
    净重格式_皮重(1, 10,"净重格式_皮重格式"),
    净重格式_毛重(2, 10,"净重格式_毛重格式"),
    滤波重量内码1零位内码格式(3, 8,"滤波重量内码+零位内码格式"),
    瞬时重量内码格式(4, 5,"瞬时重量内码格式");

    private final int type;
    /**
     * A fixed length for each format: 6 for plain net weight, 10 for both the tare and gross
     * variants, 8 for filtered internal code and 5 for instantaneous.
     */
    private final int length;
    private final String description;

    WeighingType(int type, int length, String description) {
        this.type = type;
        this.length = length;
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Finds a format by its integer type code. A null or unknown code returns null; for example, 4
     * returns 瞬时重量内码格式.
     */
    public static WeighingType weighingMode(Integer val) {
        if (Objects.isNull(val)) return null;
        for (WeighingType weighingType : WeighingType.values()) {
            if (val.equals(weighingType.getType())) {
                return weighingType;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "WeighingType{" +
                "type=" + type +
                ", length=" + length +
                ", description='" + description + '\'' +
                '}';
    }


}
