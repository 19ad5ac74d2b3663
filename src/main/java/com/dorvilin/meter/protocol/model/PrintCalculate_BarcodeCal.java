/*
 * Expands a byte template into barcode content for a trade. GetContent reads the template token by
 * token and appends to a fixed 1024-byte buffer through the push helpers, then returns a copy of
 * the filled part, or null once any token fails. Tokens are '=' control codes, '@' and '?' text
 * lookups, '>' literal runs, spaces, and uppercase field codes. The control codes cover item
 * loops, conditional rollback, length prefixes, check digits, Base64 and control bytes. Each field
 * code's three trailing bytes give pushBstring the width, the digits to cut and the overflow mode.
 * Loop position, current item and rollback marks live in instance fields, so calls on one instance
 * must not overlap.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.device.category.DCategory;
import com.dorvilin.common.model.inter.GJSONModel;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;

public class PrintCalculate_BarcodeCal implements GJSONModel {

	// Builds barcode content from a template; returns null when the template cannot be filled.

	// On entry
	// x_Init	-- 0 normal, else item number


	// Working state
	boolean isOK = true;
	/**
	 * Index into the template of the token being read; jumping it back to targetLoopPos repeats a
	 * loop body.
	 */
	int targetPos = 0;
	/**
	 * 1-based number of the current item; inside a loop, 0 means no item-dependent token has run
	 * yet, and item lookups then use the first item.
	 */
	int x_Init;	// If 0 - do heading. 
	/**
	 * Holds the position of the '=' byte of the loop-start token; resuming adds 4 to step past it.
	 */
	int targetLoopPos = -1;	// >=0 while repeating over items
	/**
	 * Output length marked by {=002}/{=006} on the last pass; when the loop ends the output is cut
	 * back here, so text after the mark is dropped from the final pass only. -1 when unset.
	 */
	int quitString = -1;
	/**
	 * Set by {=000}, {=001} and {=005}, and moved by {=003}/{=004}.
	 */
	int holdString = 0;		// Output length to roll back to
	/**
	 * Copies of the current piece item already emitted in a {=005} loop.
	 */
	int x_Init_Plus = 0;
	int calBuf_lng = 0;	// Start of the length-prefixed part, {=007}/{=008}
	/**
	 * Fixed size; writes past the end are clipped by pushBytes or overwrite the last byte in
	 * pushByte.
	 */
	byte [] outputBuf = new byte[1024];
	Integer outputLng = 0;	// Current length of outputBuf


	/**
	 * Runs when a loop body ends. With items left it advances to the next item and jumps back to
	 * the loop start; otherwise it closes the loop and cuts output back to quitString if set. A
	 * body that never read item data leaves x_Init at 0, so it runs once. Example: with three
	 * items, x_Init 2 becomes 3 and repeats; at 3 the loop ends.
	 */
	private void loopCheck(int itemSize)
	{
		if(targetLoopPos >= 0) {
			if(x_Init != 0 && x_Init < itemSize) {
				x_Init++;
				targetPos = targetLoopPos;
			} else {
				targetLoopPos = -1;
				if(quitString >= 0) {
					outputLng = quitString;
					quitString = -1;
				}
			}
		}
	}

	/**
	 * When the buffer is full the byte replaces the last one and the length stays 1024.
	 */
	private void pushByte(byte input){
		if(outputLng<outputBuf.length){
			outputBuf[outputLng] = input;
			outputLng++;
		}else{
			outputBuf[outputBuf.length-1] = input;
		}
	}
	
	/**
	 * Clips size to the room left, so output beyond 1024 bytes is dropped.
	 */
	private void pushBytes(byte [] input,int offset,int size) {
		if(size+outputLng>=outputBuf.length){
			size = outputBuf.length - outputLng;
		}
		System.arraycopy(input, offset, outputBuf, outputLng, size);
		outputLng += size;
	}
	
	private void pushString(String input){
		// Encodes with the platform default charset.
		byte[] sb = input.getBytes();
		pushBytes(sb,0,sb.length);
	}
	
	/**
	 * Formats rs under three parameter bytes: offset+1 is the width lng, offset+2 the digits cut
	 * from the right, offset+3 the overflow mode. Returns false on a non-digit width or cut, or
	 * when mode '0' meets an overflow.
	 */
	private boolean pushBstring(String rs,byte [] input, int offset) {
		int cut = input[offset+2]-'0';
		if(cut>=0&&cut<=9) {
			// Cutting as many digits as the string has, or more, leaves "0".
			if(rs.length()<=cut){
				rs = "0";
			}else{
				rs = rs.substring(0, rs.length()-cut);
			}
			int lng  = input[offset+1]-'0';
			if(lng>=0&&lng<=9) {
				// Too long for the width: mode '2' writes lng zeros, '3' lng ones, '4' the whole
				// string, and any other mode but '1' writes nothing yet succeeds.
				if(rs.length()>lng && input[offset+3]!='1') {
					switch(input[offset+3]) {
					case '0':
						return(false);
					case '2':
						pushString("000000000".substring(0, lng));
						break;
					case '3':
						pushString("111111111".substring(0, lng));
						break;
					case '4':
						pushString(rs);
					    break;
					}
				} else {
					// Fits, or mode '1': pad on the left with zeros and keep the rightmost lng
					// characters. Example: "12345" with cut 1 becomes "1234"; width 3 and mode '1'
					// give "234", width 6 gives "001234".
					rs = "000000000" + rs;
					pushString(rs.substring(rs.length()-lng, rs.length()));
				}
				return true;
			}
		}
		return(false);
	}
	

	private boolean pushBcode(Integer number,byte [] input,int offset) {
		return(pushBstring(number.toString(), input, offset));
	}


	/**
	 * Weights digits 3 and 1 alternately from the right, the rightmost getting 3 when euc is 0 and
	 * 1 when euc is 1; euc 2 or more returns '0' at once. Example: "12" with euc 0 sums 1*1 + 2*3
	 * = 7, giving '3'.
	 */
	private byte Cal_CheckSum_EAN(byte [] input, int offset, int size,int euc)
	{
		if(euc >= 2) {
			return('0');
		}
		
		int check = 0;
		
		for(int loop = 0; loop < size; loop++) {
			int temp = input[offset+loop]-'0';
			// Reducing mod 10 at each step keeps check in 0..9, and (10 - check) % 10 turns a sum
			// of 0 into '0'.
			check = (check + temp * (1 + 2*(((size-loop + euc) & 1)))) % 10;
		}
		return((byte) ('0' + (10 - check) % 10));
	}
	

	/**
	 * Lookup tables indexed by a digit's value; the PCDV methods map each ASCII digit through one
	 * of them.
	 */
	private byte [] Cal_CheckSum_PCDV_Digit_2_Sub = new byte[]{ 0, 2, 4, 6, 8, 9, 1, 3, 5, 7};
	private byte [] Cal_CheckSum_PCDV_Digit_3_Nom = new byte[]{ 0, 3, 6, 9, 2, 5, 8, 1, 4, 7};
	private byte [] Cal_CheckSum_PCDV_Digit_5_Sub = new byte[]{ 0, 5, 9, 4, 8, 3, 7, 2, 6, 1};
	private byte [] Cal_CheckSum_PCDV_Digit_5_Sub_Reversed = new byte[]{ 0, 9, 7, 5, 3, 1, 8, 6, 4, 2};
	private byte [] Cal_CheckSum_PCDV_Digit_5_Add = new byte[] { 0, 5, 1, 6, 2, 7, 3, 8, 4, 9};
	
	// PCDV check digit over the 4 ASCII digits at offset
	private byte Cal_CheckSum_PCDV_In4(byte [] mec,int offset)
	{
		// Maps the four digits through the tables, sums them, multiplies by 3 and keeps the last
		// digit. Bytes outside '0'..'9' index outside the tables. Example: "1234" gives 2+4+9+8 =
		// 23, then 69, then '9'.
		return((byte) ('0'+(
					(Cal_CheckSum_PCDV_Digit_2_Sub[mec[0+offset]-'0'] +
					Cal_CheckSum_PCDV_Digit_2_Sub[mec[1+offset]-'0'] +
					Cal_CheckSum_PCDV_Digit_3_Nom[mec[2+offset]-'0'] +
					Cal_CheckSum_PCDV_Digit_5_Sub[mec[3+offset]-'0']) * 3 % 10)));
	}

	// PCDV check digit over the 5 ASCII digits at offset
	private byte Cal_CheckSum_PCDV_In5(byte [] mec,int offset)
	{
		// Five lookups add up to at most 45, so 50 minus the sum stays positive before mod 10; the
		// result is mapped once more through the reversed table. Example: "12345" gives 5+4+4+2+9
		// = 24, then 26 mod 10 = 6, table entry 8, '8'.
		return((byte) ('0'+(
				Cal_CheckSum_PCDV_Digit_5_Sub_Reversed[(
					(50 -
					(Cal_CheckSum_PCDV_Digit_5_Add[mec[0+offset]-'0'] +
					Cal_CheckSum_PCDV_Digit_2_Sub[mec[1+offset]-'0'] +
					Cal_CheckSum_PCDV_Digit_5_Sub[mec[2+offset]-'0'] +
					Cal_CheckSum_PCDV_Digit_5_Add[mec[3+offset]-'0'] +
					Cal_CheckSum_PCDV_Digit_2_Sub[mec[4+offset]-'0']))
				% 10)])));
	}

	// Absolute value scaled by 10^dot
	private int EcsCal_Convert_T_ABS32(BigDecimal input,int dot)
	{
		int ABS;
		// intValue drops the fraction left after the shift. Example: 12.345 with dot 2 gives 1234;
		// -3.456 gives 345.
		ABS = input.movePointRight(dot).intValue();
		if(ABS < 0) {
			ABS = -ABS;
		}
		return(ABS);
	}

	//
	//	Fills the barcode template input_p for the trade, starting at item x_Init_Ori
	//

	public byte [] GetContent(byte [] input_p,int barcodeFlag,int x_Init_Ori,int billType,TradeContent tradeContent)	{
		// The working state lives in fields that carry over between calls, so it is reset before
		// reading.
		isOK = true;
		targetPos = 0;
		x_Init = x_Init_Ori;
		targetLoopPos = -1;
		quitString = -1;
		holdString = 0;
		x_Init_Plus = 0;
		outputLng = 0;

		int gxTest;
		// The item list must not be empty: the first item is read even when x_Init_Ori is 0.
		ItemContent itemC = tradeContent.getItem().get(x_Init>0?x_Init-1:0); 
		// Each pass reads one token and moves targetPos past it; the loop leaves by break at the
		// template end or when isOK turns false.
		do {
			gxTest = 0;

			// The template end also closes an open loop; on a repeat targetPos is back on the
			// loop-start token, and += 4 steps past it.
			if( targetPos >= input_p.length)	// If target item is complete
			{
				loopCheck(tradeContent.getItem().size());
				if(targetLoopPos >= 0) {
					itemC = tradeContent.getItem().get(x_Init>0?x_Init-1:0);
					targetPos += 4;
				} else {
					break;
				}
			} else if(input_p[targetPos] == '=') { //Functions: {=xxx}
				// ctl is the two decimal digits after the group digit, so {=150} means group '1'
				// and ctl 50.
				int ctl = (input_p[targetPos+2]-'0')*10 + (input_p[targetPos+3] - '0');
				if(input_p[targetPos+1]=='0') {
					// Ends an open loop body, repeating it if items remain; once no loop is open,
					// later tokens return to the starting item.
					if(ctl==0) {
						holdString = outputLng;
						loopCheck(tradeContent.getItem().size());
						if(targetLoopPos < 0) {
							x_Init = x_Init_Ori;
						}
						itemC = tradeContent.getItem().get(x_Init>0?x_Init-1:0);
					} else if(ctl==1) {		// loop over all items
						// Inside a loop this acts as the body end; when no loop is open, or one
						// has just ended here, a new loop starts at this token with item 0.
						holdString = outputLng;
						loopCheck(tradeContent.getItem().size());
						if(targetLoopPos < 0) {
							x_Init = 0;
							targetLoopPos = targetPos;
						}
						itemC = tradeContent.getItem().get(x_Init>0?x_Init-1:0);
					} else if(ctl==5) {		// loop over all items, piece items repeated per piece
						// Reaching this token with a loop open repeats a piece item once per unit
						// of its amount before moving on; a weighed item gets one pass. Example:
						// amount 3 gives passes with x_Init_Plus 0, 1 and 2, and the third
						// increment reaches 3 and moves on; amount 2.5 also gives three passes.
						holdString = outputLng;
						if(targetLoopPos >= 0) {
							if(x_Init==0) {
								targetLoopPos = -1;
								if(quitString >= 0) {
									outputLng = quitString;
									quitString = -1;
								}
							} else {
								itemC = tradeContent.getItem().get(x_Init>0?x_Init-1:0);
								if(!GlobalPara.getInstance().EcsCal_Unit_isWeight(itemC.getUnit_weight())) {
									x_Init_Plus++;
									if(new BigDecimal(x_Init_Plus).compareTo(itemC.getAmount())>=0)
									{
										x_Init++;
										x_Init_Plus = 0;
									}
								} else {
									x_Init++;
									x_Init_Plus = 0;
								}
								// Unlike loopCheck, this ends the loop only past the last item,
								// since the last item may still owe copies.
								if(x_Init > tradeContent.getItem().size())
								{
									targetLoopPos = -1;
									if(quitString >= 0) {
										outputLng = quitString;
										quitString = -1;
									}
								} else {
									targetPos = targetLoopPos;
								}
							}
						}
						// Starts a fresh loop here, also right after one ended at this token.
						if(targetLoopPos < 0) {
							x_Init_Plus = 0;
							x_Init = 0;
							targetLoopPos = targetPos;
						}
						itemC = tradeContent.getItem().get(x_Init>0?x_Init-1:0);
					} else if(ctl==2) {		// Only prints at end
						// On the last item, marks the output length so text from here to the loop
						// end is removed when the loop finishes; earlier items keep it.
						if(targetLoopPos >= 0) {
							if(x_Init >= tradeContent.getItem().size()) {
								if(quitString < 0) {
									quitString = outputLng;
								}
							}
						}
					} else if(ctl==6) {		// Only prints at end
						// As {=002}, but for a piece item only on its last copy, judged by
						// x_Init_Plus+1 reaching the amount.
						if(targetLoopPos >= 0) {
							if(x_Init >= tradeContent.getItem().size()) {
								itemC = tradeContent.getItem().get(x_Init>0?x_Init-1:0);
								if(!GlobalPara.getInstance().EcsCal_Unit_isWeight(itemC.getUnit_weight())) {
									if(new BigDecimal(x_Init_Plus+1).compareTo(itemC.getAmount())>=0){
										if(quitString < 0) {
											quitString = outputLng;
										}
									}
								} else {
									if(quitString < 0) {
										quitString = outputLng;
									}
								}
							}
						}
					} else if(ctl==3) {		// keep preceding text only for weighed items
						// Drops text written since holdString unless the current item is weighed;
						// either way holdString ends at the current length.
						if(!GlobalPara.getInstance().EcsCal_Unit_isWeight(itemC.getUnit_weight())) {
							outputLng = holdString;
						} else {
							holdString = outputLng;
						}
					} else if(ctl==4) {		// keep preceding text only for piece items
						if(GlobalPara.getInstance().EcsCal_Unit_isWeight(itemC.getUnit_weight())) {
							outputLng = holdString;
						} else {
							holdString = outputLng;
						}
					} else if(ctl==7) {		// placeholder byte for a length prefix
						// Reserves one byte; {=008} later stores in it the low eight bits of the
						// byte count written after it. Example: three bytes written between the
						// two tokens store 3.
						pushByte((byte) 0);
						calBuf_lng = outputLng;
					} else if(ctl==8&&calBuf_lng>0) {
						// write the length since {=007} into the placeholder
						outputBuf[calBuf_lng-1] = (byte) (outputLng-calBuf_lng);
					}
				} else if(input_p[targetPos+1]=='1') {	// Check digits and encoding
					// Counts the run of ASCII digits at the end of the output; ctl 0 covers the
					// whole run, larger spans are capped to it, and getTMS(139) picks the EAN
					// weighting. Example: output "AB123" with ctl 10 sums only "123".
					if(ctl < 32) {	// ctl is EAN check digit span, as rear numeric chars of output
						int digisize = 0;

						while(digisize < outputLng)
						{
							byte digi = outputBuf[outputLng-1-digisize];
							if(digi < '0' || digi > '9') {
								break;
							}
							digisize++;
						}
						if(ctl == 0) {
							ctl = digisize;
						} else if(ctl > digisize) {
							ctl = digisize;
						}
						if(ctl > 0)
						{
							pushByte(Cal_CheckSum_EAN(outputBuf, outputLng-ctl,ctl,GlobalPara.getInstance().getTMS(139)));
						}
					} else if(ctl==50) { // {=150}	PCDV check digit inserted before the last 4 digits
						// Pushes a spare byte, shifts the last four bytes right by one and puts
						// the digit computed over them in front; the output must already hold at
						// least four bytes.
						pushByte((byte)0);
						outputBuf[outputLng-1] = outputBuf[outputLng-2];
						outputBuf[outputLng-2] = outputBuf[outputLng-3];
						outputBuf[outputLng-3] = outputBuf[outputLng-4];
						outputBuf[outputLng-4] = outputBuf[outputLng-5];
						outputBuf[outputLng-5] = Cal_CheckSum_PCDV_In4(outputBuf, outputLng-4);
					}
					else if(ctl==51) { // {=151}	PCDV check digit appended after the last 4 digits
						if(outputLng>=4)
							pushByte(Cal_CheckSum_PCDV_In4(outputBuf, outputLng-4));
					}
					else if(ctl==52) { // {=152}	PCDV check digit inserted before the last 5 digits
						// Same as {=150} over five digits; needs at least five bytes of output
						// already.
						pushByte((byte)0);
						outputBuf[outputLng-1] = outputBuf[outputLng-2];
						outputBuf[outputLng-2] = outputBuf[outputLng-3];
						outputBuf[outputLng-3] = outputBuf[outputLng-4];
						outputBuf[outputLng-4] = outputBuf[outputLng-5];
						outputBuf[outputLng-5] = outputBuf[outputLng-6];
						outputBuf[outputLng-6] = Cal_CheckSum_PCDV_In5(outputBuf, outputLng-5);
					}
					else if(ctl==53) { // {=153}	PCDV check digit appended after the last 5 digits
						if(outputLng>=5)
							pushByte(Cal_CheckSum_PCDV_In5(outputBuf, outputLng-5));
					}
					else if(ctl==99) {	// Base64 of the whole output
						// Replaces the output with its Base64 text, clipped to the buffer size.
						// Example: 3 bytes become 4.
						Base64.Encoder encoder = Base64.getEncoder();
						byte [] s = encoder.encode(Arrays.copyOfRange(outputBuf, 0, outputLng));
						outputLng = s.length;
						if(outputLng>outputBuf.length){
							outputLng = outputBuf.length;
						}
						System.arraycopy(s, 0, outputBuf, 0, outputLng);
					}
				} else if(input_p[targetPos+1]=='2') {		// Control characters
					if(ctl==0) {		// CR LF
						pushByte((byte) 0x0D);
						pushByte((byte) 0x0A);
					} else if(ctl==1) {		// CR
						pushByte((byte) 0x0D);
					} else if(ctl==2) {		// LF
						pushByte((byte) 0x0A);
					} else if(ctl >= 8) {
						if(ctl < 8+32) {	// control code ctl-8
							pushByte((byte) (ctl-8));
						}
					}
				}
				targetPos += 4;
			} else if(input_p[targetPos] == '@') { //  PLU string special codes
				// Same layout as '=' tokens: one group digit, then two digits of ctl.
				int ctl = (input_p[targetPos+2]-'0')*10 + (input_p[targetPos+3] - '0');
				if(input_p[targetPos+1] == '0')	// PLU name and texts
				{
					if(ctl==0) {
						pushString(itemC.getPlu().getName());
					} else if(ctl==1) {
						pushString(itemC.getPlu().getText().text(0));
					} else if(ctl==2) {
						pushString(itemC.getPlu().getText().text(1));
					} else if(ctl==3) {
						pushString(itemC.getPlu().getText().text(2));
					} else if(ctl==4) {
						pushString(itemC.getPlu().getText().text(3));
					} else if(ctl==5) {
						pushString(itemC.getPlu().getText().text(4));
					} else if(ctl==6) {
						pushString(itemC.getPlu().getText().text(5));
					} else if(ctl==7) {
						pushString(itemC.getPlu().getText().text(6));
					} else if(ctl==8) {
						pushString(itemC.getPlu().getIndexBar());
					}
					// Item-dependent text, so a loop body holding it repeats per item.
					gxTest = 1;
				} else if(input_p[targetPos+1] == '1')	// TMT texts
				{
					pushString(GlobalPara.getInstance().getTMT(ctl));
				} else if(input_p[targetPos+1] == '2')	// not used
				{
				} else if(input_p[targetPos+1]=='3')	// trade and system info
				{	
					if(ctl==0) {
						pushString(tradeContent.getSalesman_Name());
					} else if(ctl==1)
					{
						pushString(tradeContent.getServiceman_Name());
					}
					else if(ctl==6) {
						pushString(GlobalPara.getInstance().getSystemID()); 
					}
				}
				targetPos += 4;
			} else if(input_p[targetPos] == '?') {	// custom field, per item first
				// The key is built from the three bytes after '?'; a per-item key with '-' and the
				// item number wins over the plain key, and nothing is written when neither is
				// present.
				String bCustom = "B"+input_p[targetPos+1]+input_p[targetPos+2]+input_p[targetPos+3];
				// Outside any item, item 1 is used.
				int itemNo = x_Init > 0 ? x_Init :1;
				String caled = (String) tradeContent.getCustomInfo().get(bCustom+'-'+Integer.toString(itemNo));
				if(caled == null) {
					caled = (String) tradeContent.getCustomInfo().get(bCustom);
				}
				if(caled != null){
					pushString(caled); 
				}
				targetPos += 4;
				gxTest=1;
			} else if(input_p[targetPos] == '>') { //  Literal text up to 0x0B
				int vPos=1;
				// Copies bytes up to the next 0x0B or the template end, then skips the terminator
				// too.
				while((targetPos+vPos)<input_p.length&&input_p[targetPos+vPos]!=0xB){
					vPos++;
				}
				pushBytes(input_p,targetPos+1,vPos-1);
				targetPos+=(vPos +1);
			} else if(input_p[targetPos]==32) { //  whitespace is not interpreted
				targetPos++;
			} else {
				// Field code: letters A..Z read as a base-26 number
				int lvl=0;
				int no = 0;
				// 'A' counts as 0, so "E" is 4 and "BN" is 1*26+13 = 39. The scan takes every
				// uppercase letter, so a parameter byte right after the code must not be one.
				while(input_p[targetPos+lvl] >= 'A' && input_p[targetPos+lvl] <= 'Z'){
					no = no * 26 + (input_p[targetPos+lvl] - 'A');
					lvl++;
				}
				// A byte that starts no known token fails the whole template.
				if(lvl==0) {

					isOK = false;
				} else {
					// Leaves targetPos on the last letter so pushBstring finds width, cut and mode
					// at +1..+3; the += 4 below skips all three bytes even for fields that ignore
					// them.
					targetPos += (lvl-1);		// Leave ready for addition
					// Codes 0, 2 and 3 are accepted and write nothing.
					if(no==0) {
					} else if(no==2) {
					} else if(no==3) {
					} else if(no==4) {
						gxTest=1;
						isOK = pushBcode(itemC.getPlu().getNo(), input_p, targetPos);
					} else if(no==5)	
					{
						gxTest=1;
						isOK = pushBcode(itemC.getPlu().getItemCode(), input_p, targetPos);
					} else if(no==6)
					{
						gxTest=1;
						isOK = pushBstring(itemC.getPlu().getIndexBar(), input_p, targetPos);
					} else if(no==8) {
						gxTest=1;
						// Price scaled by 10^getTMS(209) and written as an integer without sign.
						isOK = pushBcode(EcsCal_Convert_T_ABS32(itemC.getPrice(), GlobalPara.getInstance().getTMS(209)), input_p, targetPos);
					} else if(no==9) {
						gxTest=1;
						// Weighed amounts use the getTMS(208) scale, piece counts getTMS(196).
						if(GlobalPara.getInstance().EcsCal_Unit_isWeight(itemC.getUnit_weight())) {
							isOK = pushBcode(EcsCal_Convert_T_ABS32(
									itemC.getAmount(),GlobalPara.getInstance().getTMS(208)), input_p, targetPos);
						} else {
							isOK = pushBcode(EcsCal_Convert_T_ABS32(itemC.getAmount(),GlobalPara.getInstance().getTMS(196)), input_p, targetPos);
						}
					} else if(no==10) {
						gxTest=1;
						isOK = pushBcode(EcsCal_Convert_T_ABS32(itemC.getSingleWtax(), GlobalPara.getInstance().getTMS(209)), input_p, targetPos);
					} else if(no==11) {
						// Trade-level fields leave gxTest at 0, so on their own they do not make a
						// loop repeat.
						isOK = pushBcode(EcsCal_Convert_T_ABS32(tradeContent.getPurTax_Final(), GlobalPara.getInstance().getTMS(209)), input_p, targetPos);
					} else if(no==12) {
						isOK = pushBcode(EcsCal_Convert_T_ABS32(tradeContent.gettCount(),0), input_p, targetPos);
					} else if(no==13) {
						isOK = pushBcode(EcsCal_Convert_T_ABS32(tradeContent.gettWeight(),GlobalPara.getInstance().getTMS(208)), input_p, targetPos);
					} else if(no==14) {
						isOK = pushBcode(tradeContent.getItem().size(), input_p, targetPos);
					} else if(no==15) {
						isOK = pushBcode(tradeContent.getSalesman_Number(), input_p, targetPos);
					} else if(no==16) {
						Calendar calendar = Calendar.getInstance(); 
						calendar.setTime(tradeContent.getTradeTime());
						isOK = pushBcode(calendar.get(Calendar.YEAR), input_p, targetPos);
					} else if(no==17) {
						Calendar calendar = Calendar.getInstance(); 
						calendar.setTime(tradeContent.getTradeTime());
						// Calendar.MONTH counts from 0, hence +1.
						isOK = pushBcode(calendar.get(Calendar.MONTH)+1, input_p, targetPos);
					} else if(no==18) {
						Calendar calendar = Calendar.getInstance(); 
						calendar.setTime(tradeContent.getTradeTime());
						isOK = pushBcode(calendar.get(Calendar.DAY_OF_MONTH), input_p, targetPos);
					} else if(no==19) {
						Calendar calendar = Calendar.getInstance(); 
						calendar.setTime(tradeContent.getTradeTime());
						isOK = pushBcode(calendar.get(Calendar.HOUR_OF_DAY), input_p, targetPos);
					} else if(no==20) {
						Calendar calendar = Calendar.getInstance(); 
						calendar.setTime(tradeContent.getTradeTime());
						isOK = pushBcode(calendar.get(Calendar.MINUTE), input_p, targetPos);
					} else if(no==21) {
						Calendar calendar = Calendar.getInstance(); 
						calendar.setTime(tradeContent.getTradeTime());
						isOK = pushBcode(calendar.get(Calendar.SECOND), input_p, targetPos);
					} else if(no==22) {
						isOK = pushBcode(tradeContent.getSid(), input_p, targetPos);
					} else if(no==23) {
						isOK = pushBcode(GlobalPara.getInstance().getDeviceNumber(), input_p, targetPos);
					} else if(no==24) {
						gxTest=1;
						isOK = pushBcode(EcsCal_Convert_T_ABS32(itemC.getTax(),GlobalPara.getInstance().getTMS(209)), input_p, targetPos);
					} else if(no==25) {
						isOK = pushBcode(EcsCal_Convert_T_ABS32(tradeContent.getTax_Discounted(),GlobalPara.getInstance().getTMS(209)), input_p, targetPos);		
					} else if(no==26) {
						gxTest=1;
						CalPLU_ShelfDate shelfdate = new CalPLU_ShelfDate(itemC, tradeContent.getTradeTime());
						// An unprintable shelf date fails the whole template.
						if(!shelfdate.isPrintable()) {
							isOK = false;
						} else {
							isOK = pushBcode(shelfdate.getDirectValue(), input_p, targetPos);
						}
					} else if(no==27) {
						gxTest=1;
						CalPLU_ShelfDate shelfdate = new CalPLU_ShelfDate(itemC, tradeContent.getTradeTime());
						if(!shelfdate.isPrintable()) {
							isOK = false;
						} else {
							isOK = pushBcode(shelfdate.getCalendar().get(Calendar.YEAR), input_p, targetPos);
						}
					} else if(no==28) {
						gxTest=1;
						CalPLU_ShelfDate shelfdate = new CalPLU_ShelfDate(itemC, tradeContent.getTradeTime());
						if(!shelfdate.isPrintable()) {
							isOK = false;
						} else {
							isOK = pushBcode(shelfdate.getCalendar().get(Calendar.MONTH)+1, input_p, targetPos);
						}
					} else if(no==29) {
						gxTest=1;
						CalPLU_ShelfDate shelfdate = new CalPLU_ShelfDate(itemC, tradeContent.getTradeTime());
						if(!shelfdate.isPrintable()) {
							isOK = false;
						} else {
							isOK = pushBcode(shelfdate.getCalendar().get(Calendar.DAY_OF_MONTH), input_p, targetPos);
						}
					} else if(no==30) {
						gxTest=1;
						// These text fields write GetStringDigit's text in full, with no width
						// handling.
						pushString(GlobalPara.getInstance().GetStringDigit(itemC.getPrice()));
					} else if(no==31) {
						gxTest=1;
						pushString(GlobalPara.getInstance().GetStringDigit(itemC.getAmount()));
					} else if(no==32) {
						gxTest=1;
						pushString(GlobalPara.getInstance().GetStringDigit(itemC.getSingleWtax()));
					} else if(no==33) {
						pushString(GlobalPara.getInstance().GetStringDigit(tradeContent.getPurTax_Final()));
					} else if(no==34) {
						pushString(GlobalPara.getInstance().GetStringDigit(tradeContent.gettCount()));
					} else if(no==35) {
						pushString(GlobalPara.getInstance().GetStringDigit(tradeContent.gettWeight()));
					} else if(no==36) {
						gxTest=1;
						pushString(GlobalPara.getInstance().GetStringDigit(itemC.getTax()));
					} else if(no==37) {
						pushString(GlobalPara.getInstance().GetStringDigit(tradeContent.getTax_Discounted()));
					} else if(no==38) {
						isOK = pushBcode(tradeContent.getFid(), input_p, targetPos);
					} else if(no==39) {	// one of two given characters, for piece or weighed item
						gxTest=1;
						byte pcs=0, weight=0;
						// With '-', the two following bytes are used as they are, and the '-' also
						// ends the letter scan so they may be uppercase; without it, equal bytes
						// make the piece byte one higher.
						if(input_p[targetPos+1] == '-') {
							pcs = input_p[targetPos+2];
							weight = input_p[targetPos+3];
						} else {
							pcs = input_p[targetPos+1];
							weight = input_p[targetPos+2];
							if(pcs==weight) {
								pcs++;
							}
						}
						if(GlobalPara.getInstance().EcsCal_Unit_isWeight(itemC.getUnit_weight())) {
							pushByte(weight);
						} else {
							pushByte(pcs);
						}
					} else if(no==40) {
						gxTest=1;
						pushString(GlobalPara.getInstance().GetStringDigit(itemC.getSingleNtax()));
					} else if(no==41) {		// discount
						pushString(GlobalPara.getInstance().GetStringDigit(tradeContent.getPurTax_Discounted().subtract(tradeContent.getTax_Discounted())));
					}else if(no==1 || no==7) {	// barcode flag
						// A nonzero barcodeFlag is used as given for code 1, while code 7 always
						// goes through the getTMS(54) choice below. billType 1 picks sign1 and
						// other types sign2; with no category found, value stays barcodeFlag.
						int value = barcodeFlag;
						if(value == 0 || no == 7) {
							// Tens digit of setting 54, so 123 gives 2. A value of 2 takes the
							// sign from the category, 1 keeps barcodeFlag, and anything else takes
							// it from the PLU of the current item.
							int buse = (GlobalPara.getInstance().getTMS(54)/10)%10;
							if(buse == 2) {
								DCategory dCategory = GlobalPara.getInstance().GetCategory(itemC.getPlu().getCategory());
								if(dCategory != null){
									if(billType==1) {
										value =  dCategory.getPrint().getSign1();
									} else {
										value =  dCategory.getPrint().getSign2();
									}
								}
							} else if(buse != 1) {
								if(billType==1) {
									value =  itemC.getPlu().getPrint().getSign1();
								} else {
									value =  itemC.getPlu().getPrint().getSign2();
								}
							}
						}
						isOK = pushBcode(value, input_p, targetPos);
					} else {
						// Unknown codes fail the template.
						isOK = false;
					}
				}
				targetPos += 4;
			}
				
			// The first item-dependent token in a loop body moves x_Init from 0 to 1, which lets
			// loopCheck repeat the body for later items.
			if(targetLoopPos >= 0 && gxTest!=0) {
				if(x_Init == 0) {
					x_Init = 1;
				}
			}
		}
		while(isOK);
		// Only a break reaches here with isOK true; the copy holds just the filled part of the
		// buffer.
		if(isOK==true) {
			return Arrays.copyOfRange(outputBuf, 0, outputLng);
		} else {
			return(null);
		}
	}
		
}
