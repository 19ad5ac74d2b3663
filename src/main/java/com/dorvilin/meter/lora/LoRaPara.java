/*
 * Holds the LoRa radio parameters with defaults and converts them to and from the 8-byte form sent
 * in 'I' and 0x8001 requests: frequency type as two little-endian bytes, then power, bandwidth,
 * spreading factor, coding, address and reserved byte.
 */
package com.dorvilin.meter.lora;

import com.dorvilin.common.model.simple.JSONModel;

import io.swagger.annotations.ApiModelProperty;

public class LoRaPara extends JSONModel {

    @ApiModelProperty(value = "频段编号(初始化)", name = "freqType_Init")
    private int freqType_Init = 0x00;
    @ApiModelProperty(value = "频段编号(实际值)", name = "freqType_Real")
    private int freqType_Real = 0x00;
    @ApiModelProperty(value = "发射功率", name = "power")
    private int power = 0x14;
    @ApiModelProperty(value = "信号带宽", name = "signalBw")
    private int signalBw = 0x08;
    @ApiModelProperty(value = "扩展因子", name = "spreadingFactor")
    private int spreadingFactor = 0x07;
    @ApiModelProperty(value = "误码率", name = "errorCoding")
    private int errorCoding = 0x01;
    @ApiModelProperty(value = "地址", name = "addr")
    private int addr = 0x01;
    @ApiModelProperty(value = "预留", name = "Rv")
    private int rv = 0x00;

    public void setFreqType(int freqType) {
        // Sets both copies; setPara later updates only freqType_Real, which is the one getPara
        // sends.
        this.freqType_Init = this.freqType_Real = freqType;
    }

    public void setPower(int power) {
        this.power = power;
    }

    /**
     * The addr argument replaces the stored address; e.g. getPara(3) with defaults gives hex {00,
     * 00, 14, 08, 07, 01, 03, 00}.
     */
    public byte[] getPara(int addr) {
        byte[] output = new byte[8];
        output[0] = (byte) (freqType_Real);
        output[1] = (byte) (freqType_Real >> 8);
        output[2] = (byte) (power);
        output[3] = (byte) (signalBw);
        output[4] = (byte) (spreadingFactor);
        output[5] = (byte) (errorCoding);
        output[6] = (byte) (addr);
        output[7] = (byte) (rv);
        return output;
    }

    public byte[] getPara() {
        return getPara(this.addr);
    }

    public boolean setPara(byte[] input) {
        if (input == null) {
            return false;
        }
        // An empty array counts as success with nothing changed; null or 1 to 7 bytes fail.
        if (input.length == 0) {
            return true;
        } else if (input.length < 8) {
            return false;
        }
        this.freqType_Real = (input[0] & 0xFF) + (input[1] & 0xFF) * 0x100;
        // Single bytes are sign-extended, so 0x80 and above are stored negative; checkPara
        // compares the same way, keeping the two consistent.
        this.power = input[2];
        this.signalBw = input[3];
        this.spreadingFactor = input[4];
        this.errorCoding = input[5];
        this.addr = input[6];
        this.rv = input[7];
        return true;
    }

    public boolean checkPara(byte[] input) {

        if (input == null || input.length < 8) {
            return false;
        }

        if (this.power != input[2]) {
            return false;
        }

        if (this.signalBw != input[3]) {
            return false;
        }

        if (this.spreadingFactor != input[4]) {
            return false;
        }

        if (this.errorCoding != input[5]) {
            return false;
        }

        if (this.addr != input[6]) {
            return false;
        }

        if (this.rv != input[7]) {
            return false;
        }

        return this.freqType_Real == ((input[0] & 0xFF) + (input[1] & 0xFF) * 0x100);
    }
}
