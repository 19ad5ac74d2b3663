/*
 * Models one EZY weighing terminal reached through the LoRa host. Each command method packs a
 * payload and hands a LoRaSend, carrying a command code and a LoRaResponse, to the LoRaHost
 * singleton; the response callback then prints success or failure. Weight replies (command 0x20)
 * are decoded by LoRaWeightResult, which overwrites this object's live readings and event fields,
 * so those fields hold whatever the latest reply carried. Accumulation events span several
 * replies: a start frame sizes a sample buffer, later frames append to it, and an end flag dumps
 * it to a CSV file.
 */
package com.dorvilin.meter.lora;

import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.FileUtils;
import com.dorvilin.common.utils.GJSONUtils;
import com.dorvilin.meter.exp.MeterException;

import io.swagger.annotations.ApiModelProperty;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * LoRa通信模块设备子类-EZY型扩展
 *
 */
public class LoRaDevice_EZY extends LoRaDevice {
    //-------------------------成员变量--------------------
    // 实时数据
    @ApiModelProperty(value = "净重", name = "net")
    private BigDecimal net = BigDecimal.ZERO;         // 净重
    @ApiModelProperty(value = "皮重", name = "tare")
    private BigDecimal tare = BigDecimal.ZERO;        // 皮重
    @ApiModelProperty(value = "总重", name = "gross")
    private BigDecimal gross = BigDecimal.ZERO;       // 总重
    @ApiModelProperty(value = "单位", name = "unit")
    private String unit = "kg";           // 单位
    @ApiModelProperty(value = "稳定", name = "isStable")
    private boolean stable = true;        // 是否稳定
    @ApiModelProperty(value = "零点", name = "isZero")
    private boolean zero = true;          // 零位置位
    /**
     * Set from the low three bits of status byte 4, so 0 to 7.
     */
    @ApiModelProperty(value = "错误状态", name = "error")
    private int error=0;          // 错误状态
    @ApiModelProperty(value = "允许标定", name = "isJP")
    private boolean isJP=false;           // 允许标定

    // 事件
    @ApiModelProperty(value = "事件重量", name = "eventNet")
    private BigDecimal eventNet = null;          // 事件重量
    /**
     * Epoch milliseconds of the endpoint event, back-dated by the delay the device reports.
     */
    @ApiModelProperty(value = "事件时间", name = "eventTime")
    private Long eventTime = null;              // 事件时间
    @ApiModelProperty(value = "事件时长", name = "eventLast")
    private Integer eventLast = null;          // 事件时长
    /**
     * Number of samples stored in eventBuf so far and the index of the next write; reset only by
     * an accumulation start frame.
     */
    @ApiModelProperty(value = "事件缓冲位移", name = "eventBuf_Offset")
    private int eventBuf_Offset = 0;           // 事件缓冲位移
    /**
     * Sample buffer for an accumulation event, sized by the start frame and filled across later
     * frames; it is not cleared after the CSV is written.
     */
    @ApiModelProperty(value = "事件缓冲", name = "eventBuf")
    private BigDecimal eventBuf[] = null;        // 事件缓冲
    /**
     * Shift applied to the sample count when the CSV time line is computed.
     */
    @ApiModelProperty(value = "事件累加等级", name = "eventLevel")
    private Integer eventLevel = null;        // 事件累加等级

    //-------------------------方法区----------------------


    private LoRaDevice_EZY LoRaWeightResult(byte[] input) {
        // Replies shorter than the net value plus the status byte give null and leave every field
        // as it was.
        if (input.length < 5) {
            return null;
        }
        // byte0~3
        BigDecimal tempGross = null;
        BigDecimal tempTare = null;
        // Bytes 0 to 3 hold the signed net weight.
        net = LoRaHost.GetNumS32(input, 0);
        // byte4
        stable = (input[4] & 0x80) != 0;
        zero = (input[4] & 0x40) != 0;
        isJP = (input[4] & 0x10) != 0;
        error = input[4] & 0x07;
        // A five-byte reply has no byte 5, so tare becomes zero at net's decimal scale and gross
        // equals net; net 12.50 gives tare 0.00.
        if (input.length < 6) {
            // byte5
            tare = new BigDecimal(0).movePointLeft(net.scale());
            gross = net;
        } else {
            // byte5
            int unitCode = input[5] & 0x07;
            // Bits 0 to 2 of byte 5 pick the unit; codes 6 and 7 fall back to kg.
            if (unitCode == 0) {
                unit = "kg";
            } else if (unitCode == 1) {
                unit = "g";
            } else if (unitCode == 2) {
                unit = "ton";
            } else if (unitCode == 3) {
                unit = "lb";
            } else if (unitCode == 4) {
                unit = "oz";
            } else if (unitCode == 5) {
                unit = "ct";
            } else {
                unit = "kg";
            }

            // byte6~ - 皮重
            int pos = 6;
            if ((input[5] & 0x20) != 0) {
                tempTare = LoRaHost.GetNumS32(input, pos);
                pos += 4;
            }
            // byte6~ - 总重
            if ((input[5] & 0x10) != 0) {
                tempGross = LoRaHost.GetNumS32(input, pos);
                pos += 4;
            }
            // 数值转换
            if (tempTare == null) {
                if (tempGross == null) {
                    // 奇怪的数据
                    tare = new BigDecimal(0).movePointLeft(net.scale());
                    gross = net;
                } else {
                    gross = tempGross;
                    tare = gross.subtract(net);
                }
            } else {
                if (tempGross == null) {
                    tare = tempTare;
                    gross = tare.add(net);
                } else {
                    tare = tempTare;
                    gross = tempGross;
                }
            }
            // 事件
            if ((input[5] & 0x0F) != 0) {
                // 累加
                if (((input[5] & 0x0F) == 2) && (input.length >= pos + 5)) {
                    int eventType = input[pos];
                    // Type bit 0 clear marks a start frame: byte pos+1 is the level and the
                    // unsigned 16-bit value at pos+2 the buffer capacity; a set bit means a
                    // continuation frame carrying only the type byte.
                    if ((eventType & 0x01) == 0) {
                        // 事件累加开始
                        eventLevel = input[pos + 1] & 0xFF;
                        eventBuf = new BigDecimal[LoRaHost.GetU16(input, pos + 2)];
                        eventBuf_Offset = 0;
                        pos += 4;
                    } else {
                        // 事件累加中
                        pos++;
                    }
                    // 事件累加数据
                    for (; (input.length >= pos + 4); pos += 4) {
                        if (eventBuf != null && eventBuf_Offset < eventBuf.length)
                            eventBuf[eventBuf_Offset++] = LoRaHost.GetNumS32(input, pos);
                    }
                    // Type bit 7 ends the event; the buffer and level persist afterwards, so a
                    // following continuation frame appends to the same buffer.
                    if ((eventType & 0x80) != 0 && eventBuf != null && eventLevel != null) {
                        // 事件累加结束
                        String content = "";
                        content += "Level," + eventLevel.toString() + "\r\n";
                        content += "Lng," + Integer.toString(eventBuf_Offset) + "\r\n";
                        // Duration is the sample count shifted left by the level, divided by 320:
                        // 100 samples at level 2 give 400 / 320 = 1.25s.
                        content += "Time," + Double.toString((eventBuf_Offset << eventLevel) / 320.0) + "s" + "\r\n";
                        for (int i = 0; i < eventBuf_Offset; i++) {
                            content += Integer.toString(i) + "," + eventBuf[i].toString() + "\r\n";
                        }
                        Date date = new Date();
                        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmssSSS");//设置日期格式
                        // The name is the device address plus the local time to the millisecond. The
                        // folder is the system property meter.lora.eventDir, H:\TEST by default, made
                        // when missing.
                        File file = new File(System.getProperty("meter.lora.eventDir", "H:\\TEST"), Integer.toString(getAddr()) + "_" + df.format(date) + ".csv");
                        // Creates the folder chain before writing.
                        file.getParentFile().mkdirs();
                        FileUtils.writer(content, file);
                    }
                } else {
                    // Endpoint detection needs eight bytes from pos: a 16-bit delay, a 16-bit
                    // duration and a signed weight.
                    if (((input[5] & 0x0F) == 1) && (input.length >= pos + 8)) {
                        // 终点检测
                        eventTime = System.currentTimeMillis() - LoRaHost.GetU16(input, pos) * 10;
                        eventLast = LoRaHost.GetU16(input, pos + 2);
                        eventNet = LoRaHost.GetNumS32(input, pos + 4);
                    }
                }
            }
        }
        // Returns this device itself, so callers serialize the updated live fields.
        return this;
    }


    public LoRaDevice_EZY(int addr, String description) {
        super(addr, description, 0x125, 230426);
    }

    /**
     * Routine poll: a weight request with parameter 2.
     */
    @Override
    public void CMD_Routine() {
        CMD_Weight(2);
    }

    /**
     * Same weight request as CMD_Routine, sent through Task_Weight instead.
     */
    @Override
    public void Task_Routine() {
        Task_Weight(2);
    }

    /**
     * Sends command 0x20 with the low byte of value as its only parameter, or with no parameter
     * bytes when value is null; a reply under five bytes makes LoRaWeightResult return null, and
     * that null is what gets printed.
     */
    public void CMD_Weight(Integer value) {
        // 装载
        int addr = this.getAddr();
        byte[] para = null;
        if (value != null) {
            para = new byte[]{(byte) (value & 0xFF)};
        }
        LoRaHost.getInstance().Send(new LoRaSend(addr, 0x20, para, new LoRaResponse() {
            @Override
            public void response(LoRaReceive receive) {
                LoRaDevice_EZY object = LoRaWeightResult(receive.getData());
                System.out.println(String.format("成功：[%s]", GJSONUtils.objectToJSON(object)));
            }

            @Override
            public void exp(MeterException e) {
                System.out.println(String.format("请求异常：[%s]", e.getMessage()));
            }
        }));
    }


    /**
     * Identical to CMD_Weight except for the extra -1 passed to LoRaSend.
     */
    public void Task_Weight(Integer value) {
        // 装载
        int addr = this.getAddr();
        byte[] para = null;
        if (value != null) {
            para = new byte[]{(byte) (value & 0xFF)};
        }
        LoRaHost.getInstance().Send(new LoRaSend(addr, 0x20, para, new LoRaResponse() {
            @Override
            public void response(LoRaReceive receive) {
                LoRaDevice_EZY object = LoRaWeightResult(receive.getData());
                System.out.println(String.format("成功：[%s]", GJSONUtils.objectToJSON(object)));
            }

            @Override
            public void exp(MeterException e) {
                System.out.println(String.format("请求异常：[%s]", e.getMessage()));
            }
        }, -1));
    }


    /**
     * Sends command 0x81 with 0x55 when always is true and 0x33 otherwise; the reply counts as
     * success only when it is exactly the single byte 0xAA, and anything else is reported as
     * failure.
     */
    public void CMD_Zero(boolean always) {
        // 置零
        int addr = this.getAddr();
        LoRaHost.getInstance().Send(new LoRaSend(addr, 0x81, new byte[]{(byte) (always ? 0x55 : 0x33)},
                new LoRaResponse() {
                    @Override
                    public void response(LoRaReceive receive) {
                        if ((receive.getData().length == 1) &&
                                (receive.getData()[0] == (byte) 0xAA)) {
                            System.out.println(String.format("成功：置零"));
                        } else {
                            System.out.println(String.format("失败：置零"));
                        }
                    }

                    @Override
                    public void exp(MeterException e) {
                        System.out.println(String.format("请求异常：[%s]", e.getMessage()));
                    }
                }));
    }

    /**
     * Command 0x82 with the same one-byte mode and 0xAA check as CMD_Zero.
     */
    public void CMD_Tare(boolean always) {
        // 去皮
        int addr = this.getAddr();
        LoRaHost.getInstance().Send(new LoRaSend(addr, 0x82, new byte[]{(byte) (always ? 0x55 : 0x33)},
                new LoRaResponse() {
                    @Override
                    public void response(LoRaReceive receive) {
                        if ((receive.getData().length == 1) &&
                                (receive.getData()[0] == (byte) 0xAA)) {
                            System.out.println(String.format("成功：去皮"));
                        } else {
                            System.out.println(String.format("失败：去皮"));
                        }
                    }

                    @Override
                    public void exp(MeterException e) {
                        System.out.println(String.format("请求异常：[%s]", e.getMessage()));
                    }
                }));
    }

    /**
     * Same as the one-argument tare command, with the preset tare appended as four bytes from
     * ByteUtils.toSPF.
     */
    public void CMD_Tare(BigDecimal tare, boolean always) {
        // 去皮
        int addr = this.getAddr();
        int value = ByteUtils.toSPF(tare);
        // The tare value goes out least significant byte first: 0x01020304 is sent as 04 03 02 01.
        LoRaHost.getInstance().Send(new LoRaSend(addr, 0x82, new byte[]{(byte) (always ? 0x55 : 0x33),
                (byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF), (byte) ((value >> 16) & 0xFF), (byte) ((value >> 24) & 0xFF)},
                new LoRaResponse() {
                    @Override
                    public void response(LoRaReceive receive) {
                        if ((receive.getData().length == 1) &&
                                (receive.getData()[0] == (byte) 0xAA)) {
                            System.out.println(String.format("成功：去皮"));
                        } else {
                            System.out.println(String.format("失败：去皮"));
                        }
                    }

                    @Override
                    public void exp(MeterException e) {
                        System.out.println(String.format("请求异常：[%s]", e.getMessage()));
                    }
                }));
    }

    /**
     * Builds a 14-byte payload for command 0x83: weight via toSPF, wAll packed with dot, cAll,
     * then one byte each of unit and degreeOffset, with the same 0xAA success check as the other
     * commands.
     */
    public void CMD_Calibrate(BigDecimal weight, int wAll, int dot, int cAll, int unit, int degreeOffset) {
        // 标定
        int addr = this.getAddr();
        int value1 = ByteUtils.toSPF(weight);
        // dot takes the low three bits under wAll, so it only survives intact for 0 to 7: wAll
        // 3000 with dot 2 gives 24002.
        int value2 = (wAll << 3) | dot;
        byte[] output = new byte[14];
        // Each four-byte integer is written least significant byte first.
        output[0] = (byte) (value1 & 0xFF);
        output[1] = (byte) ((value1 >> 8) & 0xFF);
        output[2] = (byte) ((value1 >> 16) & 0xFF);
        output[3] = (byte) ((value1 >> 24) & 0xFF);
        output[4] = (byte) (value2 & 0xFF);
        output[5] = (byte) ((value2 >> 8) & 0xFF);
        output[6] = (byte) ((value2 >> 16) & 0xFF);
        output[7] = (byte) ((value2 >> 24) & 0xFF);
        output[8] = (byte) (cAll & 0xFF);
        output[9] = (byte) ((cAll >> 8) & 0xFF);
        output[10] = (byte) ((cAll >> 16) & 0xFF);
        output[11] = (byte) ((cAll >> 24) & 0xFF);
        // unit and degreeOffset are truncated to their low byte.
        output[12] = (byte) unit;
        output[13] = (byte) degreeOffset;


        LoRaHost.getInstance().Send(new LoRaSend(addr, 0x83, output, new LoRaResponse() {
            @Override
            public void response(LoRaReceive receive) {
                if ((receive.getData().length == 1) &&
                        (receive.getData()[0] == (byte) 0xAA)) {
                    System.out.println(String.format("成功：标定"));
                } else {
                    System.out.println(String.format("失败：标定"));
                }
            }

            @Override
            public void exp(MeterException e) {
                System.out.println(String.format("请求异常：[%s]", e.getMessage()));
            }
        }));
    }
}
