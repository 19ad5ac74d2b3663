/*
 * Catalogue of AD board commands. Each constant carries a running number, its command byte as two
 * hex digits, a description, and the class a reply is read into. Replies reuse the request byte,
 * so get_adcmd can map a byte back to its constant. Several read commands share
 * ADPackDisassemblyResponse, while the rest name a dedicated class.
 */
package com.dorvilin.meter.protocol.ad.em;

import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;
import com.dorvilin.meter.protocol.ad.entity.disassembly.*;

import org.apache.commons.lang3.StringUtils;

/**
 * AD 称重板指令：编号（KEY 用）、请求命令字（ASCII，hex）、说明、响应类型。应答帧与请求同命令字。
 * 无专属响应类的读取指令（响应为 ADPackDisassemblyResponse）以 ASCII 文本返回数值，见 getResultHex。
 */
public enum ADCMD {
    /**
     * The numbers run from 1 to 32 in declaration order.
     */
    Obtain_Weight(1, "63", "读取重量", ObtainWeightADPDResponse.class),                       // 'c'
    Obtain_Version(2, "76", "读取版本号", ObtainVersionADPDResponse.class),                  // 'v'
    Obtain_Full_Scale(3, "75", "读取满量程", ObtainFullScaleADPDResponse.class),             // 'u'
    Obtain_Zero_Code_Open(4, "6F", "读取开机零点内码", ObtainZeroCodeOpenADPAResponse.class), // 'o'
    Obtain_AD_Code(5, "61", "读取AD码", ObtainADCodeADPDResponse.class),                    // 'a'
    Obtain_Zero_Track_Range(6, "6B", "读取零点跟踪范围", ObtainZeroTrackRangeADPDResponse.class), // 'k'
    Obtain_Temperature_Compensation(7, "71", "读取是否存在温度补偿", InExistTemperatureCompensationADPDResponse.class), // 'q'
    Lead_Status(8, "6C", "读取引脚(铅封)状态", ObtainLeadStatusADPDResponse.class),          // 'l'
    Lead_Reset(9, "4C", "重置引脚状态", ResetLeadStatusADPDResponse.class),                  // 'L'
    Set_Zero(10, "5A", "置零", SetZeroADPDResponse.class),                                   // 'Z'
    Set_Peeled_Zero(11, "54", "去皮", SetPeeledZeroADPDResponse.class),                      // 'T'
    Set_Boot_Zero(12, "42", "检查开机是否过零", CheckBootZeroADPDResponse.class),            // 'B'
    Set_Internal_Code_Zero(13, "49", "设置内码零位", SetInternalCodeZeroADPAResponse.class), // 'I'
    Set_Weight_Scale(14, "57", "标定重量", SetWeightScaleADPDResponse.class),                // 'W'
    Set_Temperature_Zero(15, "59", "温度补偿零点", SetTemperatureZeroADPDResponse.class),    // 'Y'
    Set_Temperature_Full_Scale(16, "46", "温度补偿满量程", SetTemperatureFullScaleADPDResponse.class), // 'F'
    Back_Display_Reset(17, "44", "背光屏复位", BackDisplayResetADPAResponse.class),          // 'D'
    Restart(18, "52", "重启", RestartADPAResponse.class),                                    // 'R'
    Upgrade_Firmware(19, "55", "固件升级", UpgradeFirmwareADPDResponse.class),               // 'U'
    /**
     * This entry and the eight after it all use the generic response class.
     */
    Obtain_Division(20, "64", "读取分度值", ADPackDisassemblyResponse.class),                // 'd'
    Obtain_Filter_Strength(21, "66", "读取滤波强度", ADPackDisassemblyResponse.class),       // 'f'
    Obtain_Weighing_Send_Speed(22, "73", "读取重量发送速率", ADPackDisassemblyResponse.class), // 's'
    Obtain_Boot_Zero_Range(23, "62", "读取开机零点范围", ADPackDisassemblyResponse.class),   // 'b'
    Obtain_Boot_State(24, "65", "读取开机状态", ADPackDisassemblyResponse.class),            // 'e'
    Obtain_Internal_Code(25, "69", "读取内码", ADPackDisassemblyResponse.class),             // 'i'
    Obtain_GA_Coefficient(26, "67", "读取重力加速度系数", ADPackDisassemblyResponse.class),   // 'g'
    Obtain_MAC(27, "6D", "读取MAC", ADPackDisassemblyResponse.class),                        // 'm'
    Obtain_Temperature(28, "74", "读取当前温度", ADPackDisassemblyResponse.class),           // 't'
    Check_Stable_And_Set_Zero_Code(29, "4B", "设置稳定内码数与跟零内码数", CheckStableAndSetZeroCodeADPAResponse.class), // 'K'
    Set_Weighing_Model(30, "4D", "设置称重发送模式", SetWeighingModelADPDResponse.class),    // 'M'
    Set_Back_Display(31, "53", "背光屏显示", SetBackDisplayADPDResponse.class),              // 'S'
    Open_Close_Back_Light(32, "4F", "背光灯开关", OpenCloseBackLightADPDResponse.class),     // 'O'
    ;

    private final int no;
    private final String request_hex;
    private final String content;
    /**
     * Raw Class, so the entries can name unrelated reply types.
     */
    private final Class clazz;

    ADCMD(int no, String request_hex, String content, Class clazz) {
        this.no = no;
        this.request_hex = request_hex;
        this.content = content;
        this.clazz = clazz;
    }

    /**
     * The number is kept apart from ordinal(); here it always equals ordinal() + 1.
     */
    public int getNo() {
        return no;
    }

    public String getRequest_hex() {
        return request_hex;
    }

    public String getContent() {
        return content;
    }

    public Class getClazz() {
        return clazz;
    }

    /**
     * 按数值匹配命令字（调用方给出的 hex 为小写且不补零），未知为 null
     */
    public static ADCMD get_adcmd(String hex) {
        // Null, empty or whitespace-only input returns null before any parsing.
        if (StringUtils.isBlank(hex)) return null;
        // Compares numbers rather than strings, so "6f", "6F" and "06f" all match
        // Obtain_Zero_Code_Open. Text that is not hex throws NumberFormatException.
        int val = Integer.parseInt(hex.trim(), 16);
        for (ADCMD adcmd : values()) {
            // Each stored hex is parsed again on every call, and the linear scan returns the first
            // match. All 32 bytes are distinct, so at most one constant can match.
            if (Integer.parseInt(adcmd.request_hex, 16) == val) {
                return adcmd;
            }
        }
        return null;
    }
}
