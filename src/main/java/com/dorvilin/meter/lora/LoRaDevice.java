/*
 * Base for LoRa slave devices, each identified by an address and the firmware type and date it
 * should report. Subclasses supply the routine reads, while the version check is shared.
 * CMD_Version sends command 0x8000 through the LoRaHost singleton, and its callback compares the
 * reply with the stored firmware fields through FirmwareIsOK.
 */
package com.dorvilin.meter.lora;

import com.dorvilin.meter.exp.MeterException;

import io.swagger.annotations.ApiModelProperty;

/**
 * LoRa通信模块从设备基类 (地址 1~31)
 */
public abstract class LoRaDevice {

    @ApiModelProperty(value = "地址", name = "addr")
    private int addr;
    @ApiModelProperty(value = "描述", name = "description")
    private String description;
    @ApiModelProperty(value = "固件类型", name = "fwType")
    private int fwType;
    @ApiModelProperty(value = "固件日期", name = "fwDate")
    private int fwDate;

    public LoRaDevice(int addr, String description, int fwType, int fwDate) {
        this.addr = addr;
        this.description = description;
        this.fwType = fwType;
        this.fwDate = fwDate;
    }

    public int getAddr() {
        return addr;
    }

    /**
     * 单次例行读取 (等待回应)
     */
    public abstract void CMD_Routine();

    /**
     * 例行读取任务 (回应登记到 taskbuf)
     */
    public abstract void Task_Routine();

    /**
     * 命令 0x8000 读设备信息, 与本设备的固件类型和日期比对
     */
    public void CMD_Version() {
        // The answer arrives asynchronously and nothing is returned. The callback prints a match
        // or a mismatch, and a failed request prints the exception message.
        LoRaHost.getInstance().Send(new LoRaSend(addr, 0x8000, null, new LoRaResponse() {
            @Override
            public void response(LoRaReceive receive) {
                if (FirmwareIsOK(receive.getData())) {
                    System.out.println(String.format("成功：设备[%d]固件 0x%X %d", addr, fwType, fwDate));
                } else {
                    System.out.println(String.format("失败：设备[%d]固件不匹配", addr));
                }
            }

            @Override
            public void exp(MeterException e) {
                System.out.println(String.format("请求异常：[%s]", e.getMessage()));
            }
        }));
    }

    /**
     * 0x8000 的回应: 固件类型 U16 + 固件日期 S32, 小端
     */
    public boolean FirmwareIsOK(byte[] info) {
        // Needs at least 6 bytes: a U16 type at offsets 0–1 and an S32 date at 2–5. Null or
        // shorter data counts as a mismatch.
        return info != null && info.length >= 6
                && LoRaHost.GetU16(info, 0) == fwType && LoRaHost.GetS32(info, 2) == fwDate;
    }
}
