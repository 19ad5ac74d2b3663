/*
 * Feeds a serially connected display from the scale. It keeps the current pricing and weighing
 * state, and a thread started by Init_Port turns that state into one of several frame formats
 * every 100 ms, chosen by getTMS(57); received bytes can also trigger a reply frame. Pricing data
 * from setItemContentWR outranks weight data from setWeightResult until quitItemContent is called
 * and a short countdown of weight updates has passed. It is a process-wide singleton, so all
 * callers share one port and one state. Init_Port must run before frames are sent, and
 * serialDisplayStop ends the thread and closes the port.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.device.plu.FDPLU;
import com.dorvilin.common.utils.SystemtUtils;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.control.DeviceControl;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.model.device.Device;

import java.math.BigDecimal;
import java.util.Objects;

public class SerialDisplay {
    //协议类型由 GlobalPara.getInstance().getTMS(57) 决定

    //如果计价内容不为空，则储存等待几个延时周期 【 计价有效延时 】
    static final int itemContentValidDelay = 2;

    //1.商品计价信息
    private FDPLU plu = null;
    /**
     * Unit code of the shown amount; Protocol_A compares it against 3.
     */
    private int inputUnit = 3;
    /**
     * Sent as weight by Protocol_A and as amount by Protocol_F; it holds either the pricing amount
     * or the net weight, whichever source last won.
     */
    private BigDecimal inputAmount = BigDecimal.ZERO;
    private BigDecimal inputPrice = BigDecimal.ZERO;
    /**
     * Per-item total from ItemContent.getSingleWtax, zeroed whenever weight data take over.
     */
    private BigDecimal inputItem = BigDecimal.ZERO;

    //2.称重信息
    private WeightResult wr = new WeightResult();

    //3.计价内容
    private int itemContentValid = 0; //储存有效 计价信息 【 计数器 < 0 则让位给称重结果 】

    //4. 串口管理
    private PortManager portManager = null;
    /**
     * When true, both the send thread and the receive listener skip sending, but the thread keeps
     * running.
     */
    private boolean serialDisplayPause = false;
    /**
     * Volatile so that a clear made by serialDisplayStop on another thread is seen by the send
     * loop, which checks it once per cycle.
     */
    private volatile boolean serialDisplayAction = true;

    //5.计价内容有效
    private boolean hasPLU = false;

    /**
     * Requires a port opened by Init_Port, since portManager is dereferenced. It clears the loop
     * flag first and waits briefly, so the send thread can leave its loop before the port closes.
     */
    public void serialDisplayStop() {
        try {
            serialDisplayAction = false;
            SystemtUtils.sleep(1);
            portManager.closePort();
            portManager = null;
        } catch (MeterException e) {
            // If closePort throws, the exception escapes unchecked and portManager keeps its old
            // value.
            throw new RuntimeException(e);
        }
    }

    public void serialDisplayPause(boolean pause) {
        this.serialDisplayPause = pause;
    }

    /**
     * Only lifts the pricing lock; the countdown set by setItemContentWR still holds back the next
     * weight updates.
     */
    public void quitItemContent() {
        hasPLU = false;
    }

    //设置计价信息
    public void setItemContentWR(ItemContent itemContent, WeightResult inputWR) {
        // While hasPLU is true, setWeightResult returns early. A null inputWR keeps the previous
        // weight result, which Protocol_A still uses for its status flags.
        hasPLU = true;
        if (inputWR != null) {
            wr = inputWR;
        }
        inputAmount = itemContent.getAmount();
        inputUnit = itemContent.getUnit_weight();
        plu = itemContent.getPlu();
        inputPrice = itemContent.getPrice();
        inputItem = itemContent.getSingleWtax();
        // Restarts the countdown at 2. After quitItemContent, setWeightResult therefore drops
        // three weight updates (2→1, 1→0, 0→-1), and only the fourth replaces the pricing values.
        itemContentValid = itemContentValidDelay;
    }

    public void setItemContentWR(ItemContent itemContent) {
        setItemContentWR(itemContent, null);
    }

    //设置称重信息
    public void setWeightResult(WeightResult inputWR) {
        // While pricing is active, weight updates are dropped entirely, including the stability
        // and valid-type flags held in wr.
        if (hasPLU) {
            return;
        }
        // Counts down instead of applying. Once the counter is below zero it stays there, so every
        // later update applies. The initial value 0 means the first update after construction is
        // also dropped.
        if (itemContentValid >= 0) {
            itemContentValid--;
        } else {
            // Weight takes over: the amount becomes the net weight and the PLU, price and item are
            // cleared, so Protocol_A sets its no-PLU flags.
            wr = inputWR;
            inputAmount = inputWR.getNetWeight();
            inputUnit = inputWR.getUnit();
            plu = null;
            inputPrice = BigDecimal.ZERO;
            inputItem = BigDecimal.ZERO;
        }
    }

    /**
     * Checks both arguments and that a protocol is configured, then opens the port with a reply
     * listener, then starts the send thread. Each call starts one more send thread.
     */
    public void Init_Port(DeviceControl control, Device device) throws MeterException {
        if (Objects.isNull(control)) {
            throw new MeterException(MeterStateEnum.控制器不存在);
        }
        if (Objects.isNull(device)) {
            throw new MeterException(MeterStateEnum.通讯设备不存在);
        }
        // Zero means no display protocol is configured. The setting is read again for every frame,
        // so later changes take effect without reopening the port.
        int spec = GlobalPara.getInstance().getTMS(57);
        if (spec == 0) {
            throw new MeterException(MeterStateEnum.AD_显示通讯协议未配置);
        }
        portManager = new PortManager(control, device, new DeviceClientEventListener() {
            @Override
            public void onClientEvent(byte[] bytes) throws MeterException {
                // Replies are sent on the listener's thread, apart from the 100 ms loop; only spec
                // 12 produces a reply.
                if (!serialDisplayPause) {
                    byte[] output = toSerialPortContent_ACK(bytes);
                    if (output != null) {
                        portManager.writeDataImmediately(output);
                    }
                }
            }

            @Override
            public void onClientEventExp(MeterException exception) {
            }
        });
        // The port is opened before the thread starts, so the first write has an open port.
        portManager.openPort();

        //开启定时发送线程 (每100ms)
        serialDisplayAction = true;
        // Sends at most one frame per cycle and then sleeps 100 ms. A null frame, from an
        // unsupported spec or an unstable weight, sends nothing that cycle.
        new Thread("SerialDisplay") {
            @Override
            public void run() {
                while (serialDisplayAction) {
                    try {
                        if (!serialDisplayPause) {
                            byte[] output = toSerialPortContent_100ms();
                            if (output != null) {
                                portManager.writeDataImmediately(output);
                            }
                        }
                        Thread.sleep(100);
                    } catch (Exception e) {
                        // Any exception, including a write failure or an interrupt, ends the
                        // thread by rethrowing unchecked; nothing restarts it.
                        throw new RuntimeException(e);
                    }
                }
            }
        }.start();
    }

    /**
     * The JVM creates the singleton once, when getInstance first touches this holder class.
     */
    private static class SingleSerialDisplay {
        private static final SerialDisplay SINGLETON = new SerialDisplay();
    }

    public static SerialDisplay getInstance() {
        return SingleSerialDisplay.SINGLETON;
    }

    /**
     * Left-pads the plain decimal string with fill to digit characters: 1.25 with 7 and ' ' gives
     * "   1.25". Longer strings are cut to digit characters.
     */
    private String nums32_New_Fill(BigDecimal net, int digit, char fill) {
        String rv = net.toString();
        if (rv.length() >= digit) {
            return rv.substring(0, digit);
        }
        while (rv.length() < digit) {
            rv = fill + rv;
        }
        return rv;
    }

    /**
     * Maps wr's unit code to a 4-character label by subtracting 3: unit 4 gives "   g", 6 gives "
     * lb", and 3 or any unlisted code gives "  kg". The fixed width keeps the Protocol_C line
     * length constant.
     */
    private String unit_B4() {
        int unit = wr.getUnit() - 3;
        if (unit == 1) {
            return "   g";
        }
        if (unit == 2) {
            return " ton";
        }
        if (unit == 3) {
            return "  lb";
        }
        if (unit == 4) {
            return "500g";
        }
        if (unit == 5) {
            return "100g";
        }
        if (unit == 6) {
            return "lb/4";
        }
        return "  kg";
    }

    /**
     * Packs the last two decimal digits of a non-negative value into one BCD byte: 1234 gives tens
     * 3 and units 4, so 0x34.
     */
    byte Formula_HexToBCD(int Hex) {
        return (byte) ((Hex / 10 % 10 << 4) | (Hex % 10));
    }

    /**
     * ASCII hex digits that Protocol_E uses to print its checksum.
     */
    private static final byte[] HexValue = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 14-byte frame holding weight, price and item total. Each is a flag byte followed by three
     * BCD bytes with the lowest digit pair first, and the frame ends with the getTMS(40) value.
     */
    private byte[] Protocol_A() {
        byte[] frame = new byte[14];
        frame[0] = (byte) 0xFF;
        BigDecimal weight = inputAmount;
        // The low three bits hold the scale plus one: 1.234 has scale 3, giving 4. A scale of 7 or
        // more wraps, since only three bits are kept.
        frame[1] = (byte) (weight.scale() + 1 & 7);
        // For 1.234 the unscaled value is 1234, so bytes 2 to 4 become 0x34, 0x12 and 0x00; any
        // digits beyond six are lost.
        int weightUS = weight.unscaledValue().intValue();
        if (weightUS < 0) {
            weightUS = -weightUS;
            frame[1] |= 8;
        }
        if (wr.isStable()) {
            frame[1] |= 16;
        }
        if (wr.getValidType() >= 4) {
            frame[1] |= 32;
        }
        if (plu == null) {
            frame[1] |= 64;
        }
        // Bit 0x80 stays clear only when a PLU is present, EcsCal_Unit_isWeight accepts the unit,
        // and the unit is 3.
        if (plu == null || !GlobalPara.getInstance().EcsCal_Unit_isWeight(inputUnit) || inputUnit != 3) {
            frame[1] |= 0x80;
        }
        frame[2] = Formula_HexToBCD(weightUS);
        frame[3] = Formula_HexToBCD((weightUS / 100));
        frame[4] = Formula_HexToBCD((weightUS / 10000));
        frame[5] = (byte) (inputPrice.scale() + 1 & 7);
        if (plu == null) {
            frame[5] |= 8;
        }
        int priceUS = inputPrice.unscaledValue().intValue();
        frame[6] = Formula_HexToBCD(priceUS);
        frame[7] = Formula_HexToBCD((priceUS / 100));
        frame[8] = Formula_HexToBCD((priceUS / 10000));
        frame[9] = (byte) (inputItem.scale() + 1 & 7);
        if (plu == null) {
            frame[9] |= 8;
        }
        int itemUS = inputItem.unscaledValue().intValue();
        // Exactly one of 0x10 and 0x20 is set, telling whether the item total exceeds six digits.
        if (itemUS > 999999) {
            frame[9] |= 0x10;
        }
        // 999999 still fits the three BCD bytes
        if (itemUS <= 999999) {
            frame[9] |= 0x20;
        }
        frame[10] = Formula_HexToBCD(itemUS);
        frame[11] = Formula_HexToBCD((itemUS / 100));
        frame[12] = Formula_HexToBCD((itemUS / 10000));
        frame[13] = (byte) GlobalPara.getInstance().getTMS(40);
        return frame;
    }

    /**
     * Weight-only 6-byte frame read straight from wr. The flag byte carries scale+1 in its low
     * bits, 0x20 for negative, 0x40 for stable and 0x80 for valid type 4 or higher. Three BCD
     * bytes follow, then 1 when the unit is not 3, else 0.
     */
    private byte[] Protocol_B() {
        byte[] frame = new byte[6];
        frame[0] = (byte) 0xFF;
        BigDecimal weight = wr.getNetWeight();
        frame[1] = (byte) (weight.scale() + 1 & 7);
        int weightUS = weight.unscaledValue().intValue();
        if (weightUS < 0) {
            weightUS = -weightUS;
            frame[1] |= 0x20;
        }
        if (wr.isStable()) {
            frame[1] |= 0x40;
        }
        if (wr.getValidType() >= 4) {
            frame[1] |= 0x80;
        }
        frame[2] = Formula_HexToBCD(weightUS);
        frame[3] = Formula_HexToBCD((weightUS / 100));
        frame[4] = Formula_HexToBCD((weightUS / 10000));
        frame[5] = (byte) (wr.getUnit() != 3 ? 1 : 0);
        return frame;
    }

    /**
     * Text line from wr: overload (OL) outranks stability. A stable 1.25 with unit 3 gives "WTST+
     * 1.25  kg" followed by CR LF.
     */
    private byte[] Protocol_C() {
        String rv = "WT";
        if (wr.getValidType() >= 4) {
            rv += "OL";
        } else if (wr.isStable()) {
            rv += "ST";
        } else {
            rv += "US";
        }
        BigDecimal weight = wr.getNetWeight();
        if (weight.compareTo(BigDecimal.ZERO) < 0) {
            rv = rv + '-';
            weight = weight.negate();
        } else {
            rv = rv + '+';
        }
        rv = rv + nums32_New_Fill(weight, 7, ' ') + unit_B4() + "\r\n";
        return rv.getBytes();
    }

    /**
     * '=' followed by the weight string written backwards into seven bytes, padded with spaces:
     * "1.25" gives "=52.1   ". A longer string keeps only its last seven characters.
     */
    private byte[] Protocol_D() {
        byte[] frame = new byte[8];
        frame[0] = '=';
        byte[] weightChar = wr.getNetWeight().toString().getBytes();
        int pos = weightChar.length;
        int out = 1;
        for (; out < 8; out++) {
            if (pos > 0) {
                frame[out] = weightChar[--pos];
            } else {
                frame[out] = ' ';
            }
        }
        return frame;
    }

    /**
     * STX, sign, six digits of the unscaled weight, a scale digit, two hex checksum characters,
     * then ETX. For example, -1.25 gives "-000125" and the scale digit '2'.
     */
    private byte[] Protocol_E() {
        byte[] frame = new byte[12];
        frame[0] = 0x02;
        frame[11] = 0x03;
        BigDecimal weight = wr.getNetWeight();
        Integer weightUS = weight.unscaledValue().intValue();
        if (weightUS < 0) {
            weightUS = -weightUS.intValue();
            frame[1] = '-';
        } else {
            frame[1] = '+';
        }
        byte[] weightChar = weightUS.toString().getBytes();
        int pos = weightChar.length;
        int out = 7;
        // Fills bytes 7 down to 2 starting from the last digit and pads with '0'; more than six
        // digits keeps only the lowest six.
        for (; out > 1; out--) {
            if (pos > 0) {
                frame[out] = weightChar[--pos];
            } else {
                frame[out] = '0';
            }
        }
        frame[8] = (byte) (weight.scale() + '0');
        // XOR of bytes 1 to 8, all ASCII, printed high nibble first in bytes 9 and 10.
        int crc = frame[1] ^ frame[2] ^ frame[3] ^ frame[4] ^ frame[5] ^ frame[6] ^ frame[7] ^ frame[8]; //校验
        frame[9] = HexValue[(crc >> 4) & 0xF];
        frame[10] = HexValue[crc & 0xF];

        return frame;
    }

    /**
     * LF CR followed by spaces. The amount in thousandths goes right-aligned in bytes 2–6, the
     * price in hundredths in 9–13, and the item total in hundredths in 16–21. Digits that do not
     * fit are dropped from the left, and a negative amount sends only the blank frame.
     */
    private byte[] Protocol_F() {
        byte[] frame = new byte[]{0xA, 0xd, ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' '};
        if (inputAmount.compareTo(BigDecimal.ZERO) >= 0) {
            // intValue drops any remaining fraction: 1.2345 gives 1234.
            Integer ctAmount = inputAmount.movePointRight(3).intValue();
            Integer ctPrice = inputPrice.movePointRight(2).intValue();
            Integer ctItem = inputItem.movePointRight(2).intValue();
            byte[] weightChar = ctAmount.toString().getBytes();
            int pos = weightChar.length;
            int out = 6;
            for (; out >= 2 && pos > 0; out--) {
                frame[out] = weightChar[--pos];
            }
            weightChar = ctPrice.toString().getBytes();
            pos = weightChar.length;
            for (out = 13; out >= 9 && pos > 0; out--) {
                frame[out] = weightChar[--pos];
            }
            weightChar = ctItem.toString().getBytes();
            pos = weightChar.length;
            for (out = 21; out >= 16 && pos > 0; out--) {
                frame[out] = weightChar[--pos];
            }
        }
        return frame;
    }

    /**
     * LF CR, then the net weight in thousandths right-aligned in five bytes: 0.05 gives "   50". A
     * negative weight puts '-' in byte 2 and zero-fills the gap, so -0.05 gives "-0050".
     */
    private byte[] Protocol_G() {
        byte[] frame = new byte[]{0xA, 0xd, ' ', ' ', ' ', ' ', ' '};
        Integer ctWeight = wr.getNetWeight().movePointRight(3).intValue();
        int endpos = 2;
        if (ctWeight < 0) {
            frame[endpos++] = '-';
            ctWeight = -ctWeight.intValue();
        }
        byte[] weightChar = ctWeight.toString().getBytes();
        int pos = weightChar.length;
        int out = 6;
        for (; out >= endpos; out--) {
            if (pos > 0) {
                frame[out] = weightChar[--pos];
            } else if (endpos > 2) {
                frame[out] = '0';
            }
        }
        return frame;
    }

    /**
     * Reply frame for spec 12: STX, the weight string right-aligned in bytes 1–7, a space, then
     * the unit in the last two bytes. An unstable or negative weight returns five '?' instead.
     */
    private byte[] Protocol_H() {
        BigDecimal weight = wr.getNetWeight();
        if (wr.isStable() && weight.compareTo(BigDecimal.ZERO) >= 0) {
            byte[] frame = new byte[]{0x02, ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', 'K', 'G'};
            byte[] weightChar = weight.toString().getBytes();
            int pos = weightChar.length;
            int out = 7;
            for (; out >= 1 && pos > 0; out--) {
                frame[out] = weightChar[--pos];
            }
            // Unit codes match unit_B4: 4 is G, 5 is T, 6 is LB, and anything else is KG.
            int unit = wr.getUnit();
            if (unit == 4) {
                frame[9] = ' ';
                frame[10] = 'G';
            } else if (unit == 5) {
                frame[9] = ' ';
                frame[10] = 'T';
            } else if (unit == 6) {
                frame[9] = 'L';
                frame[10] = 'B';
            } else {
                frame[9] = 'K';
                frame[10] = 'G';
            }
            return frame;
        } else {//0x3F   '?'
            return new byte[]{'?', '?', '?', '?', '?'};
        }
    }

    /**
     * Specs 1 to 4, 6, 8 and 10 send every cycle. Specs 5, 7, 9 and 11 reuse D, E, F and G, but
     * only while wr is stable. Any other value, including 12, returns null.
     */
    public byte[] toSerialPortContent_100ms() {
        int spec = GlobalPara.getInstance().getTMS(57);
        if (spec == 1) {
            return Protocol_A();
        } else if (spec == 2) {
            return Protocol_B();
        } else if (spec == 3) {
            return Protocol_C();
        } else if (spec == 4) {
            return Protocol_D();
        } else if (spec == 5) { //稳定才发送
            if (wr.isStable())
                return Protocol_D();
        } else if (spec == 6) {
            return Protocol_E();
        } else if (spec == 7) { //稳定才发送
            if (wr.isStable())
                return Protocol_E();
        } else if (spec == 8) {
            return Protocol_F();
        } else if (spec == 9) { //稳定才发送
            if (wr.isStable())
                return Protocol_F();
        } else if (spec == 10) {
            return Protocol_G();
        } else if (spec == 11) { //稳定才发送
            if (wr.isStable())
                return Protocol_G();
        }
        return null;
    }

    /**
     * One Protocol_H frame answers a whole received chunk, however many 'P' bytes it contains.
     */
    public byte[] toSerialPortContent_ACK(byte[] input) {
        if (input == null)
            return null;
        int spec = GlobalPara.getInstance().getTMS(57);
        if (spec == 12) { //收到'P'时应答重量数据
            for (int loop = 0; loop < input.length; loop++) {
                if (input[loop] == 'P') {
                    return Protocol_H();
                }
            }
        }
        return null;
    }

    /**
     * These setters change a single value and leave hasPLU and the countdown untouched, so the
     * next applied weight update overwrites them.
     */
    public void setPlu(FDPLU plu) {
        this.plu = plu;
    }

    public void setAmount(BigDecimal amount) {
        this.inputAmount = amount;
    }

    public void setPrice(BigDecimal price) {
        this.inputPrice = price;
    }

    public void setItem(BigDecimal item) {
        this.inputItem = item;
    }

    /**
     * Same effect as serialDisplayPause.
     */
    public void setSerialDisplayPause(boolean pause) {
        this.serialDisplayPause = pause;
    }
}
