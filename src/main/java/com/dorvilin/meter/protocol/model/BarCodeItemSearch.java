/*
 * Matches a digit barcode against configured formats and extracts number, item code, amount and
 * price. Calulate(String) tries up to four format and prefix pairs from GlobalPara; the
 * three-argument Calulate walks six format entries over the digits and may then verify an EAN/UPC
 * check digit.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.device.barcode_format.DBarcodeFormat;

public class BarCodeItemSearch {


    private BarCodeItemSearch(){}

    /**
     * Ean/Upc 条码最后一位校验
     *
     * @param Local_Data ：条码字符码
     * @param FixLength  : 含校验位在内的长度
     */
    public static byte BarcodeF_CheckSum_EAN_UPC(byte[] Local_Data, int FixLength) {
        // Setting 139 at 2 or more skips validation and returns '0'; 0 or 1 decides which
        // positions weigh 3.
        int EUC_Reversed = GlobalPara.getInstance().getTMS(139);
        int Temp;
        int Check;

        if (EUC_Reversed >= 2) { // 不进行校验
            return '0';
        }
        // FixLength includes the check digit, so only data digits are summed.
        FixLength--;
        Check = 0;
        for (int Loop = 0; Loop < FixLength; Loop++) {
            Temp = Local_Data[Loop] - '0';
            // Weight is 3 when FixLength - Loop + EUC_Reversed is odd; data "12" with setting 0
            // sums 1×1 + 2×3 = 7, and the step below gives (10-7)%10 = 3.
            Check = (Check + Temp * (1 + 2 * ((FixLength - Loop + EUC_Reversed) & 1))) % 10;
        }
        Check = (10 - Check) % 10;
        return (byte) (Check + '0');
    }

    public static BarCodeItemResult Calulate(String BarCode) {
        BarCodeItemResult BarResult = null;
        int k, barcodenum, barcodeby;

        // Pair k reads settings 122+2k and 123+2k, covering 122 to 129, and the first non-null
        // result is returned; only the first pair falls back to settings 1 and 2 when its format
        // number is 0.
        for (k = 0; k < 4; k++) {
            barcodenum = GlobalPara.getInstance().getTMS(122 + k * 2);
            barcodeby = GlobalPara.getInstance().getTMS(123 + k * 2);
            if ((barcodenum == 0) && (k == 0)) {
                barcodenum = GlobalPara.getInstance().getTMS(1);
                barcodeby = GlobalPara.getInstance().getTMS(2);
            }

            // A not-ok result from a failed check digit is non-null as well, so it ends the
            // search.
            BarResult = Calulate(BarCode, barcodenum, barcodeby);
            if (BarResult != null) {
                return BarResult;
            }
        }
        return null;
    }


    /**
     * 按条码格式解析条码。格式串共 6 个条目，每条目 4 字节：
     * [0] 种类，[1] 数据长度，[2] 末尾补零位数。
     */
    public static BarCodeItemResult Calulate(String BarCode, int barcodenum, int barcodeby) {

        if (BarCode == null) return null;// 没有传递条码内容
        if (barcodenum == 0) return null; // 没有条码
        DBarcodeFormat barcodeFormat = GlobalPara.getInstance().GetBarcode(barcodenum);
        if (barcodeFormat == null) return null;


        int GetLng, GetLngMax, GetNumber;
        int Give_Pos, Give_Lng, dl;
        int Check;

        byte[] formatBytes;
        Give_Pos = 0;
        Give_Lng = BarCode.length();
        byte[] Give_Byte = BarCode.getBytes();

        Integer num = null;
        Integer plu = null;
        Integer amount = null;
        Integer price = null;
        formatBytes = barcodeFormat.getDis().getBytes();

        int entryCount = 6;
        int k1 = 0;
        for (k1 = 0; k1 < entryCount; k1++) {
            // Any format not 24 bytes long sets k1 to -1, so the k1 >= entryCount test fails and
            // null is returned.
            if (formatBytes.length != 4 * entryCount) {
                k1--;
                break; // 格式须为 6 条目 × 4 字节
            }
            GetLngMax = formatBytes[k1 * 4 + 1] - '0';
            if (GetLngMax > 9) {
                break;
            }//超过0--9
            // An early break here or below leaves k1 under 6, so the result is null.
            if (GetLngMax > Give_Lng || GetLngMax > Give_Byte.length - Give_Pos) {
                break; // 条码剩余长度不足
            }
            GetNumber = 0;
            // Reads GetLngMax digits as a decimal, so "0425" gives 425.
            for (GetLng = 0; GetLng < GetLngMax; GetLng++) {
                GetNumber = GetNumber * 10 + (Give_Byte[Give_Pos] - '0');
                Give_Pos++;
                Give_Lng--;
            }

            // A zero count of 2 turns 425 into 42500.
            dl = formatBytes[k1 * 4 + 2] - '0';
            if ((dl > 0) && (dl <= 9)) {
                while (dl > 0) {
                    dl--;
                    GetNumber *= 10;
                }
            }

            // B must equal barcodeby, and C and D must equal the format's two constants. E, F, J
            // and K or L store number, item code, amount and price, and a repeated kind keeps its
            // last value. A is skipped, and any other kind stops parsing.
            if (formatBytes[k1 * 4 + 0] == 'B') {
                if (GetNumber != barcodeby) {
                    break; // 前缀不对
                }
            } else {
                if (formatBytes[k1 * 4 + 0] == 'C') {
                    if (GetNumber != barcodeFormat.getnConst1()) {
                        break;
                    }
                } else {
                    if (formatBytes[k1 * 4 + 0] == 'D') {
                        if (GetNumber != barcodeFormat.getnConst2()) {
                            break;
                        }
                    } else {
                        if (formatBytes[k1 * 4 + 0] == 'E') {
                            num = GetNumber;
                        } else {
                            if (formatBytes[k1 * 4 + 0] == 'F') {
                                plu = GetNumber;
                            } else {
                                if (formatBytes[k1 * 4 + 0] == 'J') {
                                    amount = GetNumber; //盒数
                                } else {
                                    if ((formatBytes[k1 * 4 + 0] == 'K') || (formatBytes[k1 * 4 + 0] == 'L')) {
                                        price = GetNumber;
                                    } else {
                                        if (formatBytes[k1 * 4 + 0] == 'A') {
                                            // 'A' 条目跳过
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (k1 >= entryCount) {
            //--------------校验位－－－－－－－－

            Check = GlobalPara.getInstance().getTMS(119);
            // Setting 119 at 1 or more needs a matching check digit right after the consumed
            // digits, and at 2 or more it must also be the final character; failures return a
            // not-ok result, not null.
            if (Check >= 1) {
                if (Give_Lng == 0) {
                    return new BarCodeItemResult();
                    // BUF和格式的条码长度对不上
                }
                // Passing Give_Pos + 1 makes the checksum cover exactly the consumed digits.
                byte nChk = BarcodeF_CheckSum_EAN_UPC(Give_Byte, Give_Pos + 1);
                if (nChk != Give_Byte[Give_Pos]) {
                    return new BarCodeItemResult();
                }
            }
            if (Check >= 2) {
                if (Give_Lng != 1) {
                    return new BarCodeItemResult();
                }
            }
            // Needs a number or item code plus an amount or price; otherwise null lets the caller
            // try the next pair.
            if (((num == null) && (plu == null)) || ((amount == null) && (price == null))) {
                return null;
            }
            return new BarCodeItemResult(num, plu, amount, price);
        }

        return null;
    }


}
