/*
 * Reads display values from the console, checks their lengths and sends them over a serial port as
 * a request that sets a two-parameter back display, printing the response as JSON. A static
 * initializer opens one shared protocol manager on COM3 before main runs. Each request method
 * passes that manager a request plus a callback, and both callback branches close the port once
 * the reply or error arrives. displayValCheck gates each typed value by a length limit that
 * ignores dots. Two further methods build seven-segment character codes from the eight LCD_SEG_
 * bit constants at the end of the class and print them as enum-style table lines.
 */
package com.dorvilin.test.serial;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.control.win.WSerialPortControl;
import com.dorvilin.meter.model.device.SerialDevice;
import com.dorvilin.meter.protocol.IProtocolManager;
import com.dorvilin.meter.protocol.IProtocolResponse;
import com.dorvilin.meter.protocol.ad.ADScaleProtocolManager;
import com.dorvilin.meter.protocol.ad.em.BackLight;
import com.dorvilin.meter.protocol.ad.entity.assembly.OpenCloseBackLightADPARequest;
import com.dorvilin.meter.protocol.ad.entity.assembly.SetBackDisplay2ADPARequest;
import com.dorvilin.meter.protocol.entity.IPackResponse;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.ScannerUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BackDisplayTest {
    /**
     * Serial port name passed to SerialDevice together with baudrate; both are fixed at compile
     * time, so pointing the demo at another port or speed means editing these constants.
     */
    private final static String device = "COM3";
    private final static int baudrate = 9600;
    /**
     * Shared by every request method and callback. It is set by the static initializer, which ends
     * the process if setup fails, so main never runs with it unset.
     */
    private static IProtocolManager protocolManager = null;

    static {
        // Runs once when the class loads, before main, and opens COM3 at 9600 baud. A
        // MeterException here is printed and ends the demo, as main needs the open port.
        try {
            // The response handler given here only prints: the JSON of each response goes to
            // stdout and exception messages go to stderr. The execute calls below pass their own
            // handler as well.
            protocolManager = new ADScaleProtocolManager()
                    .initPortmanager(new WSerialPortControl(),
                            new SerialDevice(device, baudrate,0),
                            new IProtocolResponse() {
                                @Override
                                public void target(IPackResponse target) {
                                    System.out.println(target.toJSON());
                                }

                                @Override
                                public void exp(MeterException e) {
                                    System.err.println(e.getMessage());
                                }
                            });
            // The port is opened before log(true) is called, and both happen once per run, since
            // no method reopens the port after a callback closes it.
            protocolManager.openPort();
            protocolManager.log(true);
        } catch (MeterException e) {
            e.printStackTrace();
            // Exit status 1 marks a failed setup; without it main would go on with a manager that
            // initPortmanager may have left null, or with a port that never opened.
            System.exit(1);
        }
    }

    /**
     * Runs display2_2, which prompts for values, validates them and sends one display request.
     */
    public static void main(String[] args) throws MeterException {
        display2_2();
    }

    /**
     * Prompts for weight, price and subtotal with limits of 6, 7 and 8 characters, then sends them
     * as a DisplayVal together with fixed sign settings. The boolean result of displayValCheck is
     * ignored here because the check throws instead of returning false, so a bad value aborts
     * before anything is sent.
     */
    private static void display2_2() throws MeterException {
        String weight = ScannerUtils.scanner("重量(长度不超过6)：");
        // Example: "12.345" strips to "12345", five characters, and passes the limit of 6;
        // "1234567" fails, and the MeterException propagates out of main.
        displayValCheck(weight, 6);
        String price = ScannerUtils.scanner("单价(长度不超过7)：");
        displayValCheck(price, 7);
        String item = ScannerUtils.scanner("小计(长度不超过8)：");
        displayValCheck(item, 8);

        // Each sign group sets only its first flag to true. The left group takes eight flags, the
        // right group seven and the tail group four, matching the constructors' argument counts.
        protocolManager.execute(new SetBackDisplay2ADPARequest(
                new SetBackDisplay2ADPARequest.DisplayVal(weight, price, item),
                new SetBackDisplay2ADPARequest.DisplaySignLeft(true, false, false, false, false, false, false,false),
                new SetBackDisplay2ADPARequest.DisplaySignRight(true, false, false, false, false, false, false),
                new SetBackDisplay2ADPARequest.DisplaySignTail(true, false, false, false)
        ), new IProtocolResponse() {
            @Override
            public void target(IPackResponse target) throws MeterException {
                // The port is closed after printing, so this request is the last use of the
                // connection in this run.
                System.out.println(target.toJSON());
                protocolManager.closePort();
            }

            @Override
            public void exp(MeterException e) {
                System.err.println(e.getMessage());
                try {
                    // exp cannot throw MeterException, so an error from closing is caught and
                    // printed here rather than propagated.
                    protocolManager.closePort();
                } catch (MeterException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 背光屏2参
     *
     * @throws MeterException
     */
    private static void display2() throws MeterException {
        // Builds the same kind of request from a list of three content strings (limits 6, 7 and 8)
        // and a list of three sign strings (limit 2 each), kept in the order they were typed.
        final List<String> content = new ArrayList<>();
        String param1 = ScannerUtils.scanner("参数1(长度不超过6)：");
        // displayValCheck returns true or throws, so each add runs for every value that passes;
        // content and signs therefore hold exactly three entries each whenever execute is reached.
        if (displayValCheck(param1, 6)) {
            content.add(param1);
        }
        String param2 = ScannerUtils.scanner("参数2(长度不超过7)：");
        if (displayValCheck(param2, 7)) {
            content.add(param2);
        }
        String param3 = ScannerUtils.scanner("参数3(长度不超过8)：");
        if (displayValCheck(param3, 8)) {
            content.add(param3);
        }
        List<String> signs = new ArrayList<>();
        String sign1 = ScannerUtils.scanner("标志1(长度不超过2)：");
        if (displayValCheck(sign1, 2)) {
            signs.add(sign1);
        }
        String sign2 = ScannerUtils.scanner("标志2(长度不超过2)：");
        if (displayValCheck(sign2, 2)) {
            signs.add(sign2);
        }
        String sign3 = ScannerUtils.scanner("标志3(长度不超过2)：");
        if (displayValCheck(sign3, 2)) {
            signs.add(sign3);
        }

        // Uses the list constructor of SetBackDisplay2ADPARequest rather than the DisplayVal form
        // used in display2_2; the callbacks close the port the same way.
        protocolManager.execute(new SetBackDisplay2ADPARequest(content, signs), new IProtocolResponse() {
            @Override
            public void target(IPackResponse target) throws MeterException {
                System.out.println(target.toJSON());
                protocolManager.closePort();
            }

            @Override
            public void exp(MeterException e) {
                System.err.println(e.getMessage());
                try {
                    protocolManager.closePort();
                } catch (MeterException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true for an acceptable value and throws MeterException with MeterStateEnum.参数不支持
     * otherwise, so it never returns false. The length is counted after dots are removed, but only
     * on the local copy; the caller's string keeps its dots and is sent unchanged.
     */
    private static boolean displayValCheck(String param, int length) throws MeterException {
        // isBlank covers null, the empty string and whitespace-only input, so these fail here
        // before replace could be called on a null.
        if (StringUtils.isBlank(param)) {
            throw new MeterException(MeterStateEnum.参数不支持);
        }
        param = param.replace(".", "");
        // A value exactly at the limit passes. With a limit of 6, "123456" and "1234.56" are both
        // accepted, while "1234567" is rejected.
        if (param.length() > length) {
            throw new MeterException(MeterStateEnum.参数不支持);
        }
        return true;
    }

    /**
     * 背光灯
     *
     * @throws MeterException
     */
    private static void displaySwitch() throws MeterException {
        // Lets the user pick one BackLight constant from its values and sends it as an open/close
        // backlight request, closing the port in either callback as the display methods do.
        BackLight backLight = ScannerUtils.scanner("请选择背光灯开关：", BackLight.values());
        protocolManager.execute(new OpenCloseBackLightADPARequest(backLight), new IProtocolResponse() {
            @Override
            public void target(IPackResponse target) throws MeterException {
                System.out.println(target.toJSON());
                protocolManager.closePort();
            }

            @Override
            public void exp(MeterException e) {
                System.err.println(e.getMessage());
                try {
                    protocolManager.closePort();
                } catch (MeterException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Combines segment bits into one int per letter and prints each as a line NAME("ten2two
     * result",decimal,"int2Hex result","label"), shaped like an enum constant entry. The second
     * half repeats every letter with LCD_SEG_DP added and a dot in the label. Because each segment
     * is a different single bit, OR here acts as addition.
     */
    private static void charLightVal() {
        // A lights segments A, B, C, E, F and G: 0x01+0x10+0x40+0x04+0x02+0x20 = 0x77 = 119.
        int LCD_CHAR_A = LCD_SEG_A | LCD_SEG_B | LCD_SEG_C | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G;
        int LCD_CHAR_B = LCD_SEG_F | LCD_SEG_E | LCD_SEG_C | LCD_SEG_D | LCD_SEG_G;
        int LCD_CHAR_C = LCD_SEG_A | LCD_SEG_D | LCD_SEG_E | LCD_SEG_F;
        int LCD_CHAR_D = LCD_SEG_B | LCD_SEG_C | LCD_SEG_D | LCD_SEG_E | LCD_SEG_G;
        int LCD_CHAR_E = LCD_SEG_A | LCD_SEG_D | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G;
        int LCD_CHAR_F = LCD_SEG_A | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G;
        int LCD_CHAR_G = LCD_SEG_A | LCD_SEG_C | LCD_SEG_D | LCD_SEG_E | LCD_SEG_F;
        int LCD_CHAR_H = LCD_SEG_B | LCD_SEG_C | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G;
        int LCD_CHAR_I = LCD_SEG_C;
        int LCD_CHAR_J = LCD_SEG_B | LCD_SEG_C | LCD_SEG_D | LCD_SEG_E;
        int LCD_CHAR_K = LCD_SEG_B | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G;
        int LCD_CHAR_L = LCD_SEG_D | LCD_SEG_E | LCD_SEG_F;
        int LCD_CHAR_M = LCD_SEG_A | LCD_SEG_C | LCD_SEG_E | LCD_SEG_G;
        int LCD_CHAR_N = LCD_SEG_C | LCD_SEG_E | LCD_SEG_G;
        // O = C|D|E|G = 0x6C = 108.
        int LCD_CHAR_O = LCD_SEG_C | LCD_SEG_D | LCD_SEG_E | LCD_SEG_G;
        int LCD_CHAR_P = LCD_SEG_A | LCD_SEG_B | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G;
        int LCD_CHAR_Q = LCD_SEG_A | LCD_SEG_B | LCD_SEG_C | LCD_SEG_F | LCD_SEG_G;
        int LCD_CHAR_R = LCD_SEG_E | LCD_SEG_G;
        int LCD_CHAR_S = LCD_SEG_A | LCD_SEG_C | LCD_SEG_D | LCD_SEG_F;
        int LCD_CHAR_T = LCD_SEG_D | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G;
        int LCD_CHAR_U = LCD_SEG_B | LCD_SEG_C | LCD_SEG_D | LCD_SEG_E | LCD_SEG_F;
        int LCD_CHAR_V = LCD_SEG_C | LCD_SEG_D | LCD_SEG_E;
        int LCD_CHAR_W = LCD_SEG_B | LCD_SEG_D | LCD_SEG_F | LCD_SEG_G;
        int LCD_CHAR_X = LCD_SEG_B | LCD_SEG_C | LCD_SEG_E | LCD_SEG_F;
        // Y = B|C|D|F|G = 0x10+0x40+0x08+0x02+0x20 = 0x7A = 122.
        int LCD_CHAR_Y = LCD_SEG_B | LCD_SEG_C | LCD_SEG_D | LCD_SEG_F | LCD_SEG_G;
        int LCD_CHAR_Z = LCD_SEG_A | LCD_SEG_B | LCD_SEG_D | LCD_SEG_E;

        // ten2two is given a width of 8 because the eight segment bits fill exactly one byte.
        System.out.println("A(\"" + ByteUtils.ten2two(LCD_CHAR_A, 8) + "\"," + LCD_CHAR_A + ",\"" + ByteUtils.int2Hex(LCD_CHAR_A) + "\",\"A\"),");
        System.out.println("B(\"" + ByteUtils.ten2two(LCD_CHAR_B, 8) + "\"," + LCD_CHAR_B + ",\"" + ByteUtils.int2Hex(LCD_CHAR_B) + "\",\"B\"),");
        System.out.println("C(\"" + ByteUtils.ten2two(LCD_CHAR_C, 8) + "\"," + LCD_CHAR_C + ",\"" + ByteUtils.int2Hex(LCD_CHAR_C) + "\",\"C\"),");
        System.out.println("D(\"" + ByteUtils.ten2two(LCD_CHAR_D, 8) + "\"," + LCD_CHAR_D + ",\"" + ByteUtils.int2Hex(LCD_CHAR_D) + "\",\"D\"),");
        System.out.println("E(\"" + ByteUtils.ten2two(LCD_CHAR_E, 8) + "\"," + LCD_CHAR_E + ",\"" + ByteUtils.int2Hex(LCD_CHAR_E) + "\",\"E\"),");
        System.out.println("F(\"" + ByteUtils.ten2two(LCD_CHAR_F, 8) + "\"," + LCD_CHAR_F + ",\"" + ByteUtils.int2Hex(LCD_CHAR_F) + "\",\"F\"),");
        System.out.println("G(\"" + ByteUtils.ten2two(LCD_CHAR_G, 8) + "\"," + LCD_CHAR_G + ",\"" + ByteUtils.int2Hex(LCD_CHAR_G) + "\",\"G\"),");
        System.out.println("H(\"" + ByteUtils.ten2two(LCD_CHAR_H, 8) + "\"," + LCD_CHAR_H + ",\"" + ByteUtils.int2Hex(LCD_CHAR_H) + "\",\"H\"),");
        System.out.println("I(\"" + ByteUtils.ten2two(LCD_CHAR_I, 8) + "\"," + LCD_CHAR_I + ",\"" + ByteUtils.int2Hex(LCD_CHAR_I) + "\",\"I\"),");
        System.out.println("J(\"" + ByteUtils.ten2two(LCD_CHAR_J, 8) + "\"," + LCD_CHAR_J + ",\"" + ByteUtils.int2Hex(LCD_CHAR_J) + "\",\"J\"),");
        System.out.println("K(\"" + ByteUtils.ten2two(LCD_CHAR_K, 8) + "\"," + LCD_CHAR_K + ",\"" + ByteUtils.int2Hex(LCD_CHAR_K) + "\",\"K\"),");
        System.out.println("L(\"" + ByteUtils.ten2two(LCD_CHAR_L, 8) + "\"," + LCD_CHAR_L + ",\"" + ByteUtils.int2Hex(LCD_CHAR_L) + "\",\"L\"),");
        System.out.println("M(\"" + ByteUtils.ten2two(LCD_CHAR_M, 8) + "\"," + LCD_CHAR_M + ",\"" + ByteUtils.int2Hex(LCD_CHAR_M) + "\",\"M\"),");
        System.out.println("N(\"" + ByteUtils.ten2two(LCD_CHAR_N, 8) + "\"," + LCD_CHAR_N + ",\"" + ByteUtils.int2Hex(LCD_CHAR_N) + "\",\"N\"),");
        System.out.println("O(\"" + ByteUtils.ten2two(LCD_CHAR_O, 8) + "\"," + LCD_CHAR_O + ",\"" + ByteUtils.int2Hex(LCD_CHAR_O) + "\",\"O\"),");
        System.out.println("P(\"" + ByteUtils.ten2two(LCD_CHAR_P, 8) + "\"," + LCD_CHAR_P + ",\"" + ByteUtils.int2Hex(LCD_CHAR_P) + "\",\"P\"),");
        System.out.println("Q(\"" + ByteUtils.ten2two(LCD_CHAR_Q, 8) + "\"," + LCD_CHAR_Q + ",\"" + ByteUtils.int2Hex(LCD_CHAR_Q) + "\",\"Q\"),");
        System.out.println("R(\"" + ByteUtils.ten2two(LCD_CHAR_R, 8) + "\"," + LCD_CHAR_R + ",\"" + ByteUtils.int2Hex(LCD_CHAR_R) + "\",\"R\"),");
        System.out.println("S(\"" + ByteUtils.ten2two(LCD_CHAR_S, 8) + "\"," + LCD_CHAR_S + ",\"" + ByteUtils.int2Hex(LCD_CHAR_S) + "\",\"S\"),");
        System.out.println("T(\"" + ByteUtils.ten2two(LCD_CHAR_T, 8) + "\"," + LCD_CHAR_T + ",\"" + ByteUtils.int2Hex(LCD_CHAR_T) + "\",\"T\"),");
        System.out.println("U(\"" + ByteUtils.ten2two(LCD_CHAR_U, 8) + "\"," + LCD_CHAR_U + ",\"" + ByteUtils.int2Hex(LCD_CHAR_U) + "\",\"U\"),");
        System.out.println("V(\"" + ByteUtils.ten2two(LCD_CHAR_V, 8) + "\"," + LCD_CHAR_V + ",\"" + ByteUtils.int2Hex(LCD_CHAR_V) + "\",\"V\"),");
        System.out.println("W(\"" + ByteUtils.ten2two(LCD_CHAR_W, 8) + "\"," + LCD_CHAR_W + ",\"" + ByteUtils.int2Hex(LCD_CHAR_W) + "\",\"W\"),");
        System.out.println("X(\"" + ByteUtils.ten2two(LCD_CHAR_X, 8) + "\"," + LCD_CHAR_X + ",\"" + ByteUtils.int2Hex(LCD_CHAR_X) + "\",\"X\"),");
        System.out.println("Y(\"" + ByteUtils.ten2two(LCD_CHAR_Y, 8) + "\"," + LCD_CHAR_Y + ",\"" + ByteUtils.int2Hex(LCD_CHAR_Y) + "\",\"Y\"),");
        System.out.println("Z(\"" + ByteUtils.ten2two(LCD_CHAR_Z, 8) + "\"," + LCD_CHAR_Z + ",\"" + ByteUtils.int2Hex(LCD_CHAR_Z) + "\",\"Z\"),");
        System.out.println("----------------分隔符---------------");
        // Adding LCD_SEG_DP sets the top bit, so A. becomes 0x77|0x80 = 0xF7 = 247, and every
        // value in this half lies between 0x80 and 0xFF.
        int LCD_CHAR_A_ = LCD_SEG_A | LCD_SEG_B | LCD_SEG_C | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G | LCD_SEG_DP;
        int LCD_CHAR_B_ = LCD_SEG_F | LCD_SEG_E | LCD_SEG_C | LCD_SEG_D | LCD_SEG_G | LCD_SEG_DP;
        int LCD_CHAR_C_ = LCD_SEG_A | LCD_SEG_D | LCD_SEG_E | LCD_SEG_F | LCD_SEG_DP;
        int LCD_CHAR_D_ = LCD_SEG_B | LCD_SEG_C | LCD_SEG_D | LCD_SEG_E | LCD_SEG_G | LCD_SEG_DP;
        int LCD_CHAR_E_ = LCD_SEG_A | LCD_SEG_D | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G | LCD_SEG_DP;
        int LCD_CHAR_F_ = LCD_SEG_A | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G | LCD_SEG_DP;
        int LCD_CHAR_G_ = LCD_SEG_A | LCD_SEG_C | LCD_SEG_D | LCD_SEG_E | LCD_SEG_F | LCD_SEG_DP;
        int LCD_CHAR_H_ = LCD_SEG_B | LCD_SEG_C | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G | LCD_SEG_DP;
        int LCD_CHAR_I_ = LCD_SEG_C | LCD_SEG_DP;
        int LCD_CHAR_J_ = LCD_SEG_B | LCD_SEG_C | LCD_SEG_D | LCD_SEG_E | LCD_SEG_DP;
        int LCD_CHAR_K_ = LCD_SEG_B | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G | LCD_SEG_DP;
        int LCD_CHAR_L_ = LCD_SEG_D | LCD_SEG_E | LCD_SEG_F | LCD_SEG_DP;
        int LCD_CHAR_M_ = LCD_SEG_A | LCD_SEG_C | LCD_SEG_E | LCD_SEG_G | LCD_SEG_DP;
        int LCD_CHAR_N_ = LCD_SEG_C | LCD_SEG_E | LCD_SEG_G | LCD_SEG_DP;
        int LCD_CHAR_O_ = LCD_SEG_C | LCD_SEG_D | LCD_SEG_E | LCD_SEG_G | LCD_SEG_DP;
        int LCD_CHAR_P_ = LCD_SEG_A | LCD_SEG_B | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G | LCD_SEG_DP;
        int LCD_CHAR_Q_ = LCD_SEG_A | LCD_SEG_B | LCD_SEG_C | LCD_SEG_F | LCD_SEG_G | LCD_SEG_DP;
        int LCD_CHAR_R_ = LCD_SEG_E | LCD_SEG_G | LCD_SEG_DP;
        int LCD_CHAR_S_ = LCD_SEG_A | LCD_SEG_C | LCD_SEG_D | LCD_SEG_F | LCD_SEG_DP;
        int LCD_CHAR_T_ = LCD_SEG_D | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G | LCD_SEG_DP;
        int LCD_CHAR_U_ = LCD_SEG_B | LCD_SEG_C | LCD_SEG_D | LCD_SEG_E | LCD_SEG_F | LCD_SEG_DP;
        int LCD_CHAR_V_ = LCD_SEG_C | LCD_SEG_D | LCD_SEG_E | LCD_SEG_DP;
        int LCD_CHAR_W_ = LCD_SEG_B | LCD_SEG_D | LCD_SEG_F | LCD_SEG_G | LCD_SEG_DP;
        int LCD_CHAR_X_ = LCD_SEG_B | LCD_SEG_C | LCD_SEG_E | LCD_SEG_F | LCD_SEG_DP;
        int LCD_CHAR_Y_ = LCD_SEG_B | LCD_SEG_C | LCD_SEG_D | LCD_SEG_F | LCD_SEG_G | LCD_SEG_DP;
        int LCD_CHAR_Z_ = LCD_SEG_A | LCD_SEG_B | LCD_SEG_D | LCD_SEG_E | LCD_SEG_DP;

        // Names in this half end in an underscore and labels end in a dot, so each pair of lines
        // differs only in bit 7 of the value.
        System.out.println("A_(\"" + ByteUtils.ten2two(LCD_CHAR_A_, 8) + "\"," + LCD_CHAR_A_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_A_) + "\",\"A.\"),");
        System.out.println("B_(\"" + ByteUtils.ten2two(LCD_CHAR_B_, 8) + "\"," + LCD_CHAR_B_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_B_) + "\",\"B.\"),");
        System.out.println("C_(\"" + ByteUtils.ten2two(LCD_CHAR_C_, 8) + "\"," + LCD_CHAR_C_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_C_) + "\",\"C.\"),");
        System.out.println("D_(\"" + ByteUtils.ten2two(LCD_CHAR_D_, 8) + "\"," + LCD_CHAR_D_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_D_) + "\",\"D.\"),");
        System.out.println("E_(\"" + ByteUtils.ten2two(LCD_CHAR_E_, 8) + "\"," + LCD_CHAR_E_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_E_) + "\",\"E.\"),");
        System.out.println("F_(\"" + ByteUtils.ten2two(LCD_CHAR_F_, 8) + "\"," + LCD_CHAR_F_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_F_) + "\",\"F.\"),");
        System.out.println("G_(\"" + ByteUtils.ten2two(LCD_CHAR_G_, 8) + "\"," + LCD_CHAR_G_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_G_) + "\",\"G.\"),");
        System.out.println("H_(\"" + ByteUtils.ten2two(LCD_CHAR_H_, 8) + "\"," + LCD_CHAR_H_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_H_) + "\",\"H.\"),");
        System.out.println("I_(\"" + ByteUtils.ten2two(LCD_CHAR_I_, 8) + "\"," + LCD_CHAR_I_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_I_) + "\",\"I.\"),");
        System.out.println("J_(\"" + ByteUtils.ten2two(LCD_CHAR_J_, 8) + "\"," + LCD_CHAR_J_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_J_) + "\",\"J.\"),");
        System.out.println("K_(\"" + ByteUtils.ten2two(LCD_CHAR_K_, 8) + "\"," + LCD_CHAR_K_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_K_) + "\",\"K.\"),");
        System.out.println("L_(\"" + ByteUtils.ten2two(LCD_CHAR_L_, 8) + "\"," + LCD_CHAR_L_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_L_) + "\",\"L.\"),");
        System.out.println("M_(\"" + ByteUtils.ten2two(LCD_CHAR_M_, 8) + "\"," + LCD_CHAR_M_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_M_) + "\",\"M.\"),");
        System.out.println("N_(\"" + ByteUtils.ten2two(LCD_CHAR_N_, 8) + "\"," + LCD_CHAR_N_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_N_) + "\",\"N.\"),");
        System.out.println("O_(\"" + ByteUtils.ten2two(LCD_CHAR_O_, 8) + "\"," + LCD_CHAR_O_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_O_) + "\",\"O.\"),");
        System.out.println("P_(\"" + ByteUtils.ten2two(LCD_CHAR_P_, 8) + "\"," + LCD_CHAR_P_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_P_) + "\",\"P.\"),");
        System.out.println("Q_(\"" + ByteUtils.ten2two(LCD_CHAR_Q_, 8) + "\"," + LCD_CHAR_Q_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_Q_) + "\",\"Q.\"),");
        System.out.println("R_(\"" + ByteUtils.ten2two(LCD_CHAR_R_, 8) + "\"," + LCD_CHAR_R_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_R_) + "\",\"R.\"),");
        System.out.println("S_(\"" + ByteUtils.ten2two(LCD_CHAR_S_, 8) + "\"," + LCD_CHAR_S_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_S_) + "\",\"S.\"),");
        System.out.println("T_(\"" + ByteUtils.ten2two(LCD_CHAR_T_, 8) + "\"," + LCD_CHAR_T_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_T_) + "\",\"T.\"),");
        System.out.println("U_(\"" + ByteUtils.ten2two(LCD_CHAR_U_, 8) + "\"," + LCD_CHAR_U_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_U_) + "\",\"U.\"),");
        System.out.println("V_(\"" + ByteUtils.ten2two(LCD_CHAR_V_, 8) + "\"," + LCD_CHAR_V_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_V_) + "\",\"V.\"),");
        System.out.println("W_(\"" + ByteUtils.ten2two(LCD_CHAR_W_, 8) + "\"," + LCD_CHAR_W_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_W_) + "\",\"W.\"),");
        System.out.println("X_(\"" + ByteUtils.ten2two(LCD_CHAR_X_, 8) + "\"," + LCD_CHAR_X_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_X_) + "\",\"X.\"),");
        System.out.println("Y_(\"" + ByteUtils.ten2two(LCD_CHAR_Y_, 8) + "\"," + LCD_CHAR_Y_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_Y_) + "\",\"Y.\"),");
        System.out.println("Z_(\"" + ByteUtils.ten2two(LCD_CHAR_Z_, 8) + "\"," + LCD_CHAR_Z_ + ",\"" + ByteUtils.int2Hex(LCD_CHAR_Z_) + "\",\"Z.\"),");
    }

    /**
     * Prints the same table format for digits 0 to 9, first without and then with the LCD_SEG_DP
     * bit.
     */
    private static void numLightVal() {

        // 0 lights every segment except G: 0x01+0x10+0x40+0x08+0x04+0x02 = 0x5F = 95.
        int LCD_NUM0 = LCD_SEG_A | LCD_SEG_B | LCD_SEG_C | LCD_SEG_D | LCD_SEG_E | LCD_SEG_F;
        // 1 = B|C = 0x10+0x40 = 0x50 = 80.
        int LCD_NUM1 = LCD_SEG_B | LCD_SEG_C;
        int LCD_NUM2 = LCD_SEG_A | LCD_SEG_B | LCD_SEG_D | LCD_SEG_E | LCD_SEG_G;
        int LCD_NUM3 = LCD_SEG_A | LCD_SEG_B | LCD_SEG_C | LCD_SEG_D | LCD_SEG_G;
        int LCD_NUM4 = LCD_SEG_B | LCD_SEG_C | LCD_SEG_F | LCD_SEG_G;
        // 5 = A|C|D|F|G = 0x6B = 107.
        int LCD_NUM5 = LCD_SEG_A | LCD_SEG_C | LCD_SEG_D | LCD_SEG_F | LCD_SEG_G;
        int LCD_NUM6 = LCD_SEG_A | LCD_SEG_C | LCD_SEG_D | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G;
        int LCD_NUM7 = LCD_SEG_A | LCD_SEG_B | LCD_SEG_C;
        // 8 lights all seven segments, 0x7F = 127; with the dot it becomes 0xFF = 255, the largest
        // value any line in either table can print.
        int LCD_NUM8 = LCD_SEG_A | LCD_SEG_B | LCD_SEG_C | LCD_SEG_D | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G;
        int LCD_NUM9 = LCD_SEG_A | LCD_SEG_B | LCD_SEG_C | LCD_SEG_D | LCD_SEG_F | LCD_SEG_G;

        System.out.println("ZERO(\"" + ByteUtils.ten2two(LCD_NUM0, 8) + "\"," + LCD_NUM0 + ",\"" + ByteUtils.int2Hex(LCD_NUM0) + "\",\"0\"),");
        System.out.println("ONE(\"" + ByteUtils.ten2two(LCD_NUM1, 8) + "\"," + LCD_NUM1 + ",\"" + ByteUtils.int2Hex(LCD_NUM1) + "\",\"1\"),");
        System.out.println("TWO(\"" + ByteUtils.ten2two(LCD_NUM2, 8) + "\"," + LCD_NUM2 + ",\"" + ByteUtils.int2Hex(LCD_NUM2) + "\",\"2\"),");
        System.out.println("THREE(\"" + ByteUtils.ten2two(LCD_NUM3, 8) + "\"," + LCD_NUM3 + ",\"" + ByteUtils.int2Hex(LCD_NUM3) + "\",\"3\"),");
        System.out.println("FOUR(\"" + ByteUtils.ten2two(LCD_NUM4, 8) + "\"," + LCD_NUM4 + ",\"" + ByteUtils.int2Hex(LCD_NUM4) + "\",\"4\"),");
        System.out.println("FIVE(\"" + ByteUtils.ten2two(LCD_NUM5, 8) + "\"," + LCD_NUM5 + ",\"" + ByteUtils.int2Hex(LCD_NUM5) + "\",\"5\"),");
        System.out.println("SIX(\"" + ByteUtils.ten2two(LCD_NUM6, 8) + "\"," + LCD_NUM6 + ",\"" + ByteUtils.int2Hex(LCD_NUM6) + "\",\"6\"),");
        System.out.println("SEVEN(\"" + ByteUtils.ten2two(LCD_NUM7, 8) + "\"," + LCD_NUM7 + ",\"" + ByteUtils.int2Hex(LCD_NUM7) + "\",\"7\"),");
        System.out.println("EIGHT(\"" + ByteUtils.ten2two(LCD_NUM8, 8) + "\"," + LCD_NUM8 + ",\"" + ByteUtils.int2Hex(LCD_NUM8) + "\",\"8\"),");
        System.out.println("NINE(\"" + ByteUtils.ten2two(LCD_NUM9, 8) + "\"," + LCD_NUM9 + ",\"" + ByteUtils.int2Hex(LCD_NUM9) + "\",\"9\"),");

        System.out.println("----------------分隔符---------------");

        // Each value here equals its counterpart above plus 0x80.
        int LCD_NUM0_ = LCD_SEG_A | LCD_SEG_B | LCD_SEG_C | LCD_SEG_D | LCD_SEG_E | LCD_SEG_F | LCD_SEG_DP;
        int LCD_NUM1_ = LCD_SEG_B | LCD_SEG_C | LCD_SEG_DP;
        int LCD_NUM2_ = LCD_SEG_A | LCD_SEG_B | LCD_SEG_D | LCD_SEG_E | LCD_SEG_G | LCD_SEG_DP;
        int LCD_NUM3_ = LCD_SEG_A | LCD_SEG_B | LCD_SEG_C | LCD_SEG_D | LCD_SEG_G | LCD_SEG_DP;
        int LCD_NUM4_ = LCD_SEG_B | LCD_SEG_C | LCD_SEG_F | LCD_SEG_G | LCD_SEG_DP;
        int LCD_NUM5_ = LCD_SEG_A | LCD_SEG_C | LCD_SEG_D | LCD_SEG_F | LCD_SEG_G | LCD_SEG_DP;
        int LCD_NUM6_ = LCD_SEG_A | LCD_SEG_C | LCD_SEG_D | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G | LCD_SEG_DP;
        int LCD_NUM7_ = LCD_SEG_A | LCD_SEG_B | LCD_SEG_C | LCD_SEG_DP;
        int LCD_NUM8_ = LCD_SEG_A | LCD_SEG_B | LCD_SEG_C | LCD_SEG_D | LCD_SEG_E | LCD_SEG_F | LCD_SEG_G | LCD_SEG_DP;
        int LCD_NUM9_ = LCD_SEG_A | LCD_SEG_B | LCD_SEG_C | LCD_SEG_D | LCD_SEG_F | LCD_SEG_G | LCD_SEG_DP;

        System.out.println("ZERO_(\"" + ByteUtils.ten2two(LCD_NUM0_, 8) + "\"," + LCD_NUM0_ + ",\"" + ByteUtils.int2Hex(LCD_NUM0_) + "\",\"0.\"),");
        System.out.println("ONE_(\"" + ByteUtils.ten2two(LCD_NUM1_, 8) + "\"," + LCD_NUM1_ + ",\"" + ByteUtils.int2Hex(LCD_NUM1_) + "\",\"1.\"),");
        System.out.println("TWO_(\"" + ByteUtils.ten2two(LCD_NUM2_, 8) + "\"," + LCD_NUM2_ + ",\"" + ByteUtils.int2Hex(LCD_NUM2_) + "\",\"2.\"),");
        System.out.println("THREE_(\"" + ByteUtils.ten2two(LCD_NUM3_, 8) + "\"," + LCD_NUM3_ + ",\"" + ByteUtils.int2Hex(LCD_NUM3_) + "\",\"3.\"),");
        System.out.println("FOUR_(\"" + ByteUtils.ten2two(LCD_NUM4_, 8) + "\"," + LCD_NUM4_ + ",\"" + ByteUtils.int2Hex(LCD_NUM4_) + "\",\"4.\"),");
        System.out.println("FIVE_(\"" + ByteUtils.ten2two(LCD_NUM5_, 8) + "\"," + LCD_NUM5_ + ",\"" + ByteUtils.int2Hex(LCD_NUM5_) + "\",\"5.\"),");
        System.out.println("SIX_(\"" + ByteUtils.ten2two(LCD_NUM6_, 8) + "\"," + LCD_NUM6_ + ",\"" + ByteUtils.int2Hex(LCD_NUM6_) + "\",\"6.\"),");
        System.out.println("SEVEN_(\"" + ByteUtils.ten2two(LCD_NUM7_, 8) + "\"," + LCD_NUM7_ + ",\"" + ByteUtils.int2Hex(LCD_NUM7_) + "\",\"7.\"),");
        System.out.println("EIGHT_(\"" + ByteUtils.ten2two(LCD_NUM8_, 8) + "\"," + LCD_NUM8_ + ",\"" + ByteUtils.int2Hex(LCD_NUM8_) + "\",\"8.\"),");
        System.out.println("NINE_(\"" + ByteUtils.ten2two(LCD_NUM9_, 8) + "\"," + LCD_NUM9_ + ",\"" + ByteUtils.int2Hex(LCD_NUM9_) + "\",\"9.\"),");
    }

    /**
     * Segment bits for one character position; each is a single distinct bit, and together the
     * eight cover 0x01 through 0x80 exactly once. The bit order does not follow the letters: A is
     * bit 0, F bit 1, E bit 2, D bit 3, B bit 4, G bit 5, C bit 6 and DP bit 7. The methods above
     * can use these even though they are declared after them.
     */
    private final static int LCD_SEG_A = 0x01;
    private final static int LCD_SEG_B = 0x10;
    private final static int LCD_SEG_C = 0x40;
    private final static int LCD_SEG_D = 0x08;
    private final static int LCD_SEG_E = 0x04;
    private final static int LCD_SEG_F = 0x02;
    private final static int LCD_SEG_G = 0x20;
    private final static int LCD_SEG_DP = 0x80;

}
