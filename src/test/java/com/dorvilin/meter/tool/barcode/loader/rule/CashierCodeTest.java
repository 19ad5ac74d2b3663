/*
 * Checks the 13-digit and 18-digit CashierCode rules. Each CASES row pairs a rule, configured
 * through the rule helper, with a PLUSpecsItem, the barcode built as part1 plus addPart2,
 * addPart3, addPart4 and addVerify, and the BarCodeInfo that parse must return, compared by
 * toJSON. The CASES objects are static and shared, so the verify test sets the digit to 7 and back
 * to 0 so the other tests see the rules unchanged. Further tests cover complete for missing
 * values, zero padding and refusal of over-long parts.
 */
package com.dorvilin.meter.tool.barcode.loader.rule;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.tool.barcode.entity.BarCodeInfo;
import com.dorvilin.meter.tool.barcode.entity.PLUSpecsItem;
import com.dorvilin.meter.tool.barcode.entity.Rule;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;

import static org.junit.jupiter.api.Assertions.*;

class CashierCodeTest {

    /**
     * Returns the same code it configured, so CASES can build each rule inline.
     */
    private static CashierCode rule(CashierCode code, String part1, int part2, int part3, int part4, String constant) {
        Rule rule = new Rule();
        rule.setPart1(part1);
        rule.setPart2(part2);
        rule.setPart3(part3);
        rule.setPart4(part4);
        rule.setConstant(constant);
        code.setRule(rule);
        return code;
    }

    /**
     * A null val or amount stays null instead of becoming a BigDecimal, so a rule must pad that
     * part with zeros.
     */
    private static PLUSpecsItem item(Integer number, Integer no, Integer unit, String val, String amount) {
        PLUSpecsItem item = new PLUSpecsItem();
        item.setNumber(number);
        item.setNo(no);
        item.setUnit(unit);
        item.setVal(val == null ? null : new BigDecimal(val));
        item.setItem(amount == null ? null : new BigDecimal(amount));
        return item;
    }

    /**
     * number and pluNo are set only when given, so unset fields keep BarCodeInfo's defaults and
     * compare equal with what parse leaves untouched.
     */
    private static BarCodeInfo info(Integer number, Integer no, String constant, String val, String total) {
        BarCodeInfo info = new BarCodeInfo();
        if (number != null) info.setNumber(number);
        if (no != null) info.setPluNo(no);
        info.setConstant(constant);
        info.setVal(val);
        info.setTotal(total == null ? null : new BigDecimal(total));
        return info;
    }

    /**
     * part1 is copied from the rule as written, and the verify digit always comes last. With
     * verify left unset, every expected code in CASES ends in 0.
     */
    static String build(CashierCode code, PLUSpecsItem item) throws MeterException {
        return code.getRule().getPart1() + code.addPart2(item) + code.addPart3(item) + code.addPart4(item) + code.addVerify();
    }

    private static BarCodeInfo parse(CashierCode code, String barcode) {
        BarCodeInfo info = new BarCodeInfo();
        code.parse(barcode, info);
        return info;
    }

    // rule, item, the code it builds, what parsing that code gives
    private static final Object[][] CASES = {
            {rule(new CashierCode_13_1(), "21", 2, 1, 0, null), item(1, 123, 3, "1.25", null), "2100123012500", info(null, 123, null, "01250", null)},
            {rule(new CashierCode_13_2(), "22", 1, 2, 0, null), item(4567, 1, 3, null, "12.34"), "2200456712340", info(4567, null, null, null, "12.34")},
            {rule(new CashierCode_13_3(), "23", 3, 1, 0, "77"), item(1, 1, 0, "12", null), "2300770000120", info(null, null, "0077", "000012", null)},
            {rule(new CashierCode_13_4(), "2", 2, 2, 0, null), item(1, 98765, 3, null, "99.99"), "2098765099990", info(null, 98765, null, null, "99.99")},
            {rule(new CashierCode_13_5(), "2", 1, 1, 0, null), item(54321, 1, 4, "12.345", null), "2543210123450", info(54321, null, null, "012345", null)},
            {rule(new CashierCode_18_1(), "21", 2, 1, 2, null), item(1, 123, 3, "0.5", "4.00"), "210012300500004000", info(null, 123, null, "00500", "4.00")},
            {rule(new CashierCode_18_2(), "22", 1, 1, 2, null), item(4567, 1, 0, "12", "30.00"), "220045670012030000", info(4567, null, null, "0012", "30.00")},
            {rule(new CashierCode_18_3(), "23", 3, 2, 1, "9"), item(1, 1, 3, "2.5", "1234.56"), "230009123456025000", info(null, null, "0009", "02500", "1234.56")},
            {rule(new CashierCode_18_4(), "2", 2, 1, 2, null), item(1, 98765, 3, "1.001", "8.01"), "209876501001008010", info(null, 98765, null, "01001", "8.01")},
            {rule(new CashierCode_18_5(), "2", 1, 2, 1, null), item(54321, 1, 3, "0.75", "1234.56"), "254321123456007500", info(54321, null, null, "00750", "1234.56")},
    };

    @Test
    void eachRuleBuildsACodeAndParsesItBack() throws MeterException {
        for (Object[] c : CASES) {
            CashierCode code = (CashierCode) c[0];
            String barcode = build(code, (PLUSpecsItem) c[1]);
            String name = code.getClass().getSimpleName();
            assertEquals(c[2], barcode, name);
            // checkLength accepts only the exact length of the rule, so one digit more or one less
            // is rejected.
            assertTrue(code.checkLength(barcode) && code.checkPart1(barcode), name);
            assertFalse(code.checkLength(barcode + "0") || code.checkLength(barcode.substring(1)), name);
            // Every part1 here starts with 2, so a leading 9 must fail checkPart1.
            assertFalse(code.checkPart1("9" + barcode.substring(1)), name);
            assertEquals(((BarCodeInfo) c[3]).toJSON(), parse(code, barcode).toJSON(), name);
        }
    }

    @Test
    void eachRuleWritesItsVerifyDigitLastAndParseSkipsIt() throws MeterException {
        for (Object[] c : CASES) {
            CashierCode code = (CashierCode) c[0];
            // The digit is reset right after building, because the rule objects in CASES are
            // shared with the other tests.
            code.getRule().setVerify(7);
            String barcode = build(code, (PLUSpecsItem) c[1]);
            code.getRule().setVerify(0);
            String name = code.getClass().getSimpleName();
            assertEquals(((String) c[2]).substring(0, barcode.length() - 1) + "7", barcode, name);
            // Parsing the code ending in 7 gives the same info as parsing the code ending in 0, so
            // parse never reads the verify digit.
            assertEquals(parse(code, (String) c[2]).toJSON(), parse(code, barcode).toJSON(), name);
        }
    }

    @Test
    void completeWorksOutTheMissingSideOnlyFor13Digits() {
        CashierCode_13_1 c13 = new CashierCode_13_1();
        c13.setRule(new Rule());
        BarCodeInfo weight = info(null, 1, null, "01250", null);
        // "01250" read with 3 decimals is 1.250, and 1.250 × 8.00 gives the total 10.00.
        c13.complete(weight, 3, new BigDecimal("8.00"));
        assertEquals(0, new BigDecimal("10.00").compareTo(weight.getTotal()));
        BarCodeInfo count = info(null, 1, null, "000012", null);
        // With unit 0, "000012" is a count of 12, and 12 × 2.5 gives 30.
        c13.complete(count, 0, new BigDecimal("2.5"));
        assertEquals(0, new BigDecimal("30").compareTo(count.getTotal()));
        BarCodeInfo amount = info(null, 1, null, null, "12.34");
        // From the total, 12.34 / 2.00 = 6.17 is written with 3 decimals as "6170", without
        // padding to the slot width.
        c13.complete(amount, 3, new BigDecimal("2.00"));
        assertEquals("6170", amount.getVal());
        BarCodeInfo free = info(null, 1, null, null, "12.34");
        // A zero price leaves the value null, so nothing is divided by zero.
        c13.complete(free, 3, BigDecimal.ZERO);
        assertNull(free.getVal());

        CashierCode_18_1 c18 = new CashierCode_18_1();
        c18.setRule(new Rule());
        BarCodeInfo both = info(null, 1, null, "00500", "4.00");
        // The 18-digit rule already carries both value and total, so complete only records the
        // unit and leaves price and value as they were.
        c18.complete(both, 4, new BigDecimal("8.00"));
        assertEquals(Integer.valueOf(4), both.getUnit());
        assertNull(both.getPrice());
        assertEquals("00500", both.getVal());
    }

    @Test
    void unsetPartsPadToZerosAndTooLongPartsAreRefused() throws MeterException {
        // Selectors 0 and 9 match no field, so parts 2 and 3 come out as zeros: "21" plus eleven
        // 0s.
        CashierCode code = rule(new CashierCode_13_1(), "21", 0, 9, 0, null);
        assertEquals("2100000000000", build(code, item(1, 1, 3, "1", "1")));
        // Selector 3 with a blank constant, and an item with no value, also pad to zeros.
        code = rule(new CashierCode_13_1(), "21", 3, 1, 0, " ");
        assertEquals("2100000000000", build(code, item(1, 1, 3, null, null)));
        CashierCode tooLong = rule(new CashierCode_13_1(), "21", 2, 1, 0, null);
        // PLU number 123456 has six digits, but the part 2 slot takes five.
        MeterException e = assertThrows(MeterException.class, () -> tooLong.addPart2(item(1, 123456, 3, "1", null)));
        assertEquals(MeterStateEnum.集中收银内容段长度不合法, e.getMeterState());
        // A value of 100 written with 3 decimals is 100000, six digits in a five-digit slot.
        assertThrows(MeterException.class, () -> tooLong.addPart3(item(1, 1, 3, "100", null)));
    }
}
