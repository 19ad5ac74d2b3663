/*
 * Turns internal codes from an AD weighing board into weights for one process-wide WeightCal, and
 * keeps the tare, zero, lead-seal and camera-trigger state that goes with them. Init_Manager opens
 * the port through ADScaleProtocolManager and passes this object as the packet handler.
 * Init_Command then sets the mode, reads the version and the full scale, and Init_Cap and ParaCal
 * derive the range tables and code thresholds for the configured unit. Each weight packet whose
 * getLength() is 8 goes through target, SetCode and GetResult, which classifies the reading, steps
 * the camera state machine and pushes the WeightResult to the registered notifiers and
 * SerialDisplay. A lead-seal token marks readings as needing a reset until leadCheck clears it; it
 * is restored from the LEAD database record or created when a seal reports open.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.inter.GJSONModel;
import com.dorvilin.common.utils.ProtectKey;
import com.dorvilin.common.utils.SystemtUtils;
import com.dorvilin.meter.em.WeighingBoard;
import com.dorvilin.meter.em.WeighingMode;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.control.DeviceControl;
import com.dorvilin.meter.model.device.Device;
import com.dorvilin.meter.model.device.SealLeadStatus;
import com.dorvilin.meter.protocol.IProtocolManager;
import com.dorvilin.meter.protocol.IProtocolResponse;
import com.dorvilin.meter.protocol.ad.ADScaleProtocolManager;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;
import com.dorvilin.meter.protocol.ad.entity.assembly.CheckStableAndSetZeroCodeADPARequest;
import com.dorvilin.meter.protocol.ad.entity.assembly.ObtainFullScaleADPARequest;
import com.dorvilin.meter.protocol.ad.entity.assembly.ObtainLeadStatusADPARequest;
import com.dorvilin.meter.protocol.ad.entity.assembly.ObtainVersionADPARequest;
import com.dorvilin.meter.protocol.ad.entity.assembly.ObtainZeroCodeOpenADPARequest;
import com.dorvilin.meter.protocol.ad.entity.assembly.SetInternalCodeZeroADPARequest;
import com.dorvilin.meter.protocol.ad.entity.assembly.SetWeighingModelADPARequest;
import com.dorvilin.meter.protocol.ad.entity.disassembly.CheckStableAndSetZeroCodeADPAResponse;
import com.dorvilin.meter.protocol.ad.entity.disassembly.ObtainFullScaleADPDResponse;
import com.dorvilin.meter.protocol.ad.entity.disassembly.ObtainLeadStatusADPDResponse;
import com.dorvilin.meter.protocol.ad.entity.disassembly.ObtainVersionADPDResponse;
import com.dorvilin.meter.protocol.ad.entity.disassembly.ObtainWeightADPDResponse;
import com.dorvilin.meter.protocol.ad.entity.disassembly.ObtainZeroCodeOpenADPAResponse;
import com.dorvilin.meter.protocol.ad.entity.disassembly.SetInternalCodeZeroADPAResponse;
import com.dorvilin.meter.protocol.ad.entity.disassembly.SetWeighingModelADPDResponse;
import com.dorvilin.meter.protocol.entity.IPackResponse;
import com.dorvilin.meter.seal.SealManager;
import com.dorvilin.meter.seal.cmd.ObtainStatusResponse;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements IProtocolResponse so the protocol manager can deliver packets to target. The
 * constructor is private, so getInstance is the only way to obtain the object.
 */
@ApiModel(value = "重量计算")
public class WeightCal implements IProtocolResponse, GJSONModel {


    /**
     * Optional upper bound on a tare weight in the current unit. Null disables the check, and
     * SetTare_Code_M1P2 returns 1 when a tare exceeds it.
     */
    @ApiModelProperty(value = "强制去皮范围", name = "tareLimit")
    private BigDecimal tareLimit = null;


    /**
     * Per-unit full-scale code and range info. Init_Cap recomputes all three pairs from the board
     * capacity, and ParaCal copies the pair for the active unit into codeFull and mn.
     */
    @ApiModelProperty(value = "lb满量程内码", name = "lb_codeFull")
    private int lb_codeFull = 300000;
    @ApiModelProperty(value = "lb量程信息", name = "lb_mn")
    private WeightMN lb_mn = new WeightMN(3, 60000, 30000, 0, 20, 10, 0);
    @ApiModelProperty(value = "kg满量程内码", name = "kg_codeFull")
    private int kg_codeFull = 300000;
    @ApiModelProperty(value = "kg量程信息", name = "kg_mn")
    private WeightMN kg_mn = new WeightMN(3, 30000, 15000, 0, 10, 5, 0);
    @ApiModelProperty(value = "g满量程内码", name = "g_codeFull")
    private int g_codeFull = 300000;
    @ApiModelProperty(value = "kg量程信息", name = "g_mn")
    private WeightMN g_mn = new WeightMN(3, 30000, 15000, 0, 10, 5, 0);


    /**
     * Active full-scale code and range info used by every code and weight conversion; ParaCal
     * replaces them according to weightUNIT.
     */
    @ApiModelProperty(value = "满量程内码", name = "codeFull")
    private int codeFull = 300000;
    @ApiModelProperty(value = "分度信息", name = "mn")
    private WeightMN mn = new WeightMN(3, 30000, 15000, 0, 10, 5, 0);
    /**
     * Raw code from the last weight packet. SetZero_Force sends it to the board as the new zero,
     * and SetZero_PercentTest measures zero shifts against it.
     */
    @ApiModelProperty(value = "标定内码", name = "codeFromCalibrate")
    private int codeFromCalibrate = 0;
    /**
     * Zero code the board reported at power-on, read by COM_Get_ZeroInfo and compared in
     * SetZero_Button when TMS 222 is set.
     */
    @ApiModelProperty(value = "开机零点内码", name = "codeOfZeroStart")
    private int codeOfZeroStart = 0;
    @ApiModelProperty(value = "当前零点内码", name = "codeOfZeroCurrent")
    private int codeOfZeroCurrent = 0;
    /**
     * Set from bit 0x02 of the board's zero flag. While it is false, SetCode keeps requesting zero
     * info, SetZero_Button returns 2 and GetResult reports validType 0x05.
     */
    @ApiModelProperty(value = "开机完成标志", name = "finishOfZeroStart")
    private boolean finishOfZeroStart = false;
    /**
     * Recomputed on each SetCode as codeFromCalibrate minus codeOfZeroCurrent.
     */
    @ApiModelProperty(value = "毛重内码", name = "codeOfGross")
    private int codeOfGross = 0;
    /**
     * Effective tare, chosen by SetTare_Update from the manual and PLU slots according to TMS 68;
     * tareIsPreset is true when the PLU slot was chosen.
     */
    @ApiModelProperty(value = "皮重内码", name = "codeOfTare")
    private int codeOfTare = 0;
    @ApiModelProperty(value = "皮重是否预置", name = "tareIsPreset")
    private boolean tareIsPreset = false;
    @ApiModelProperty(value = "皮重内码_手动", name = "codeOfTare_Manual")
    private int codeOfTare_Manual = 0;
    @ApiModelProperty(value = "皮重内码_PLU", name = "codeOfTare_PLU")
    private int codeOfTare_PLU = 0;
    /**
     * Stability and ADC flags are copied from each weight packet; while the scale is unstable,
     * tare and zero requests are refused.
     */
    @ApiModelProperty(value = "稳定", name = "stable")
    private boolean stable = true;
    @ApiModelProperty(value = "ADC错误", name = "adc")
    private boolean adc = false;
    /**
     * Weight last taken for a PLU via update_UsedGross. While it is above zero, GetResult
     * withholds autoAllowed and may set needBackZero, until the scale returns near zero or the
     * weight dips and rises enough.
     */
    @ApiModelProperty(value = "已使用的重量", name = "usedGross")
    private BigDecimal usedGross = BigDecimal.ZERO;
    @ApiModelProperty(value = "已使用重量对应的PLU", name = "usedGross_PLU")
    private int usedGross_PLU = 0;
    /**
     * Lowest gross seen since the last update_UsedGross, used to detect a drop followed by a fresh
     * load.
     */
    @ApiModelProperty(value = "已使用后的最小重量", name = "minAfterUsedGross")
    private BigDecimal minAfterUsedGross = BigDecimal.ZERO;
    /**
     * Set by SetCode and cleared by GetResult, so the camera state machine and the
     * WeightChangeNotify calls advance once per weight packet, not once per GetResult call.
     */
    @ApiModelProperty(value = "新结果", name = "newResult")
    private boolean newResult = false;

    /**
     * Weight forms of the active range info, scaled by its dot; ParaCal overwrites these initial
     * values.
     */
    @ApiModelProperty(value = "重量零点", name = "weightZero")
    public BigDecimal weightZero = new BigDecimal("0.000");
    @ApiModelProperty(value = "重量满量程", name = "weightFull_0")
    public BigDecimal weightFull_0 = new BigDecimal("30.000");
    @ApiModelProperty(value = "重量量程1", name = "weightFull_1")
    public BigDecimal weightFull_1 = new BigDecimal("30.000");
    @ApiModelProperty(value = "重量量程2", name = "weightFull_2")
    public BigDecimal weightFull_2 = new BigDecimal("30.000");
    @ApiModelProperty(value = "重量分度0", name = "weightDegree_0")
    public BigDecimal weightDegree_0 = new BigDecimal("0.010");
    @ApiModelProperty(value = "重量分度1", name = "weightDegree_1")
    public BigDecimal weightDegree_1 = new BigDecimal("0.010");
    @ApiModelProperty(value = "重量分度2", name = "weightDegree_2")
    public BigDecimal weightDegree_2 = new BigDecimal("0.010");

    /**
     * Unit code from GlobalPara: 6 selects the lb tables, 4 the g tables and any other value the
     * kg tables.
     */
    @ApiModelProperty(value = "系统重量单位", name = "weightUNIT")
    private int weightUNIT = 3;
    /**
     * Number of smallest divisions in capacity_0; ParaCal uses it to pick the floor of the
     * zero-track setting.
     */
    @ApiModelProperty(value = "精度数值", name = "maxDegrees")
    private int maxDegrees = 3000;
    /**
     * ParaCal derives these code thresholds from TMS 225, 224 and 223, each given in tenths of the
     * smallest division and turned into codes by ParaCal_e_10. The stable and zero-track counts
     * are sent to the board, and the zero-judge count snaps near-zero readings here.
     */
    @ApiModelProperty(value = "稳定内码数", name = "codeForStable")
    private int codeForStable = 50;
    @ApiModelProperty(value = "跟零内码数", name = "codeForZeroTrack")
    private int codeForZeroTrack = 50;
    @ApiModelProperty(value = "判零内码数", name = "codeForZeroJudge")
    private int codeForZeroJudge = 50;
    /**
     * True when TMS 223 is in 100..199, so that a net reading near zero also counts as zero in
     * GetResult.
     */
    @ApiModelProperty(value = "零点判定在净重执行", name = "zeroJudge_InNET")
    private boolean zeroJudge_InNET = false;


    /**
     * Division step tables indexed by the division index Init_Cap derives (0..14); the lb range
     * uses an index two higher, capped at the last entry.
     */
    private static final int[] const_division = {1, 2, 2, 5, 5, 10, 10, 20, 20, 50, 50, 100, 100, 200, 200};
    private static final int[] const_division_mid = {1, 1, 2, 2, 5, 5, 10, 10, 20, 20, 50, 50, 100, 100, 200};
    /**
     * Capacity tables indexed by the leading two digits of the board capacity, or by 30 when it
     * has none. Init_Cap scales the entry by the same power of ten; const_cap_p1 feeds the lb
     * range, and const_cap_p2, divided by ten, feeds the kg and g ranges.
     */
    private static final int[] const_cap_p1 = {0, 2, 5, 6, 8, 10, 15, 15, 16, 20, 25, 25, 25, 30, 30, 30, 35, 35, 40, 40, 40, 45, 45, 50, 50, 50, 55, 55, 60, 60, 60, 70, 70, 70, 80, 80, 80, 80, 90, 90, 90, 90, 90, 90, 90, 90, 95, 95, 100, 100, 100, 110, 110, 120, 120, 130, 130, 140, 140, 140, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 150, 160, 170, 180, 190, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200};
    private static final int[] const_cap_p2 = {0, 5, 10, 15, 20, 25, 30, 30, 35, 40, 50, 50, 50, 60, 60, 60, 80, 80, 80, 90, 90, 90, 90, 100, 100, 100, 110, 120, 130, 140, 150, 150, 150, 160, 160, 160, 160, 170, 180, 190, 200, 200, 200, 200, 200, 200, 210, 220, 230, 240, 250, 250, 250, 250, 250, 260, 260, 270, 280, 290, 300, 300, 300, 300, 300, 300, 300, 300, 300, 300, 300, 300, 300, 300, 300, 300, 320, 320, 330, 340, 350, 350, 350, 350, 350, 350, 350, 350, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400};


    /**
     * Set by Init_Manager and required before Init_Command or ParaCal send any command; execute
     * returns null while it is unset.
     */
    private IProtocolManager protocolManager;
    /**
     * Registered listeners, null until the first Init_Notifies and reset to null by close.
     * Dispatch picks them by subtype: WeightInfoNotify on each packet, WeightChangeNotify for
     * camera actions and WeightUnitNotify on ReInit.
     */
    private List<WeightNotify> weightNotifies;//称重通知
    private boolean run;

    /**
     * Created by schedule only when lead checking is on, so close has a timer to cancel only in
     * that case.
     */
    private Timer leadStatusTimer; //铅封检测定时器
    /**
     * Pending lead-seal token. While it is non-null, GetResult reports validType 0x32 unless debug
     * is set, until leadCheck clears it.
     */
    private ProtectKey.Token token;
    /**
     * Temporary token from tempLeadInfo; a matching tempLeadCheck sets debug, which lets GetResult
     * ignore a pending token until close.
     */
    private ProtectKey.Token temp;
    private boolean debug;
    /**
     * While true, the timer task skips obtainLeadStatus; direct calls to obtainLeadStatus and
     * leadCheck are unaffected.
     */
    private boolean upgrade;

    /**
     * Mode confirmed by the board in Init_Command; it stays null if the board rejects the mode or
     * never answers.
     */
    private WeighingMode weighingMode;
    private ObtainVersionADPDResponse version;
    /**
     * Board type from the version reply; board() returns SIMPLE while it is unset.
     */
    private WeighingBoard board;
    private PLLeadLock lock;

    private WeightCal() {
    }

    /**
     * Holder idiom: the JVM initialises SINGLETON lazily and thread-safely on the first
     * getInstance call.
     */
    private static class SingleWeightCal {
        private final static WeightCal SINGLETON = new WeightCal();
    }

    /**
     * Every caller and the lead-status timer thread share the one instance this returns, together
     * with all of its state.
     */
    public static WeightCal getInstance() {
        return SingleWeightCal.SINGLETON;
    }

    public boolean isRun() {
        return run;
    }

    public void setRun(boolean run) {
        this.run = run;
    }

    public BigDecimal getUsedGross() {
        return usedGross;
    }

    public BigDecimal getTareLimit() {
        return tareLimit;
    }

    public void setTareLimit(BigDecimal tareLimit) {
        this.tareLimit = tareLimit;
    }

    /**
     * Order matters: the port must be open before Init_Command sends requests. Init_Command throws
     * if the board never reports its full scale, in which case schedule is not run.
     */
    public WeightCal Init_Manager(DeviceControl control, Device device) throws MeterException {
        if (Objects.isNull(control)) {
            throw new MeterException(MeterStateEnum.控制器不存在);
        }
        if (Objects.isNull(device)) {
            throw new MeterException(MeterStateEnum.通讯设备不存在);
        }
        // Gives the manager this instance as its IProtocolResponse, whose target method handles
        // weight packets.
        protocolManager = new ADScaleProtocolManager().initPortmanager(control, device, this);
        protocolManager.openPort();
        debug = false;
        Init_Command();
        schedule();
        return this;
    }

    /**
     * Releases the port and the timer and drops the lead tokens, the debug flag and the listeners.
     * The manager reference, mode, version and ranges are kept; a later Init_Manager builds a new
     * manager.
     */
    public WeightCal close() throws MeterException {
        if (protocolManager != null) {
            protocolManager.closePort();
        }
        if (leadStatusTimer != null) {
            leadStatusTimer.cancel();
        }
        token = null;
        temp = null;
        debug = false;
        if (weightNotifies != null) {
            weightNotifies = null;
        }
        return this;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public WeighingMode getWeighingMode() {
        return weighingMode;
    }

    public ObtainVersionADPDResponse getVersion() {
        return version;
    }

    /**
     * Overwritten by Init_Command when the version reply arrives.
     */
    @Deprecated
    public void setBoard(WeighingBoard board) {
        this.board = board;
    }

    /**
     * Returns SIMPLE until Init_Command has read the board type, so callers get a non-null value.
     */
    public WeighingBoard board() {
        return Objects.nonNull(board) ? board : WeighingBoard.SIMPLE;
    }

    public PLLeadLock getLock() {
        return lock;
    }

    public void setLock(PLLeadLock lock) {
        this.lock = lock;
    }

    /**
     * 定时检测铅封状态
     */
    private void schedule() {
        // Restores a pending lead lock from the LEAD record. If the Bluetooth seal is usable, the
        // record is deleted instead; any failure is only printed, so start-up continues.
        try {
            String value = GlobalPara.getInstance().db_find("LEAD");
            if (StringUtils.isNotBlank(value)) {
                if (SealManager.getInstance().validate()) {//蓝牙铅封可用时 删除保存的铅封记录
                    GlobalPara.getInstance().db_delete("LEAD");
                } else {
                    token = new ProtectKey.Token(value);
                }
            }
        } catch (Exception e) {
            System.out.printf("Schedule Error: %s%n", e.getMessage());
        }
        // Nothing is scheduled when lead checking is off; a stored lock is restored above all the same.
        if (!GlobalPara.getInstance().Lead_Check()) {
            return;
        }
        // Polls every 30000 ms after a first delay of 5000 ms, on the Timer's own thread, so token
        // updates can run alongside weight handling.
        leadStatusTimer = new Timer();
        leadStatusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!upgrade) { //没有更新固件时 进行铅封校验
                    obtainLeadStatus();
                }
            }
        }, 5000, 30000);
    }

    /**
     * 初次 铅封检测 铅封信息
     *
     * @return
     */
    public LeadInfo leadInfo() {
        // Null when no lock is pending; otherwise pairs the token's T2 with the system id.
        return token != null ? new LeadInfo(token.getT2(), GlobalPara.getInstance().getSystemID()) : null;
    }

    public LeadInfo tempLeadInfo() {
        // Each call replaces temp with a new token, so only the latest T1 passes tempLeadCheck.
        temp = ProtectKey.obtainToken(3);
        return new LeadInfo(temp.getT2(),GlobalPara.getInstance().getSystemID());
    }

    /**
     * Synchronized so that concurrent callers cannot both take the first-log path for one token.
     * When getAndSet returns false, the token is persisted under LEAD, which is the record
     * schedule restores.
     */
    public synchronized boolean firstLog() {
        boolean first = token != null && !token.getAndSet();
        if (first) {
            GlobalPara.getInstance().db_insert("LEAD", token.content());
        }
        return first;
    }

    /**
     * With no token pending, returns true at once. Otherwise it unlocks only when t1 matches the
     * token's T1 and a new seal read reports status true; success clears both the token and the
     * LEAD record.
     */
    public boolean leadCheck(String t1) {
        if (token == null) {
            return true;
        }
        if (StringUtils.isNotBlank(t1) && t1.equals(token.getT1())) {
            SealLeadStatus status = this.obtainLeadStatus();
            if (Objects.nonNull(status) && status.isStatus()) {
                token = null;
                GlobalPara.getInstance().db_delete("LEAD");
                return true;
            }
        }
        return false;
    }

    /**
     * Same unlock as leadCheck(String) but without the T1 match: a seal reading closed is enough
     * to clear the pending token.
     */
    public boolean leadCheck() {
        if (token == null) {
            return true;
        }
        SealLeadStatus status = this.obtainLeadStatus();
        if (Objects.nonNull(status) && status.isStatus()) {
            token = null;
            GlobalPara.getInstance().db_delete("LEAD");
            return true;
        }
        return false;
    }

    /**
     * Returns true only for a non-blank t1 equal to the latest temp token's T1, and then sets
     * debug, which stays on until close.
     */
    public boolean tempLeadCheck(String t1){
        if(temp != null && !StringUtils.isBlank(t1)) {
            if (t1.equals(temp.getT1())){
                debug = true;
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 获取铅封状态   铅封 -- 蓝牙铅封
     *
     * @return
     */
    public SealLeadStatus obtainLeadStatus() {
        boolean result = GlobalPara.getInstance().Lead_Check();
        // Switching checking off does not open a pending lock: the seal is still read while a token exists.
        if(!result && token == null){
            return new SealLeadStatus().setStatus(true);
        }
        // When the Bluetooth seal is usable, it is the only source consulted; the meter board is
        // not asked.
        if (SealManager.getInstance().validate()){
            ObtainStatusResponse statusResponse = SealManager.getInstance().status();
            // An open seal creates and persists a token only when none is pending, so the first
            // event's token is kept and later reads do not replace it.
            if(statusResponse != null && !statusResponse.statusOK() && token == null) {
                GlobalPara.getInstance().Write_Log("蓝牙铅封", statusResponse.toJSON());
                token = ProtectKey.obtainToken(3);
                GlobalPara.getInstance().db_insert("LEAD", token.content());
            }
            // No reply counts as closed; content and id are filled in only when the seal answered.
            return new SealLeadStatus().setStatus(statusResponse == null || statusResponse.statusOK())
                    .setContent(Objects.nonNull(statusResponse) ? statusResponse.getStatus() : null)
                    .setId(Objects.nonNull(statusResponse) ? statusResponse.getUid() : null);
        }
        // In the board reply, result true means the seal was opened: that creates the token, and
        // the returned status is the inverse, with no reply again counting as closed.
        ObtainLeadStatusADPDResponse execute = this.<ObtainLeadStatusADPDResponse>execute(new ObtainLeadStatusADPARequest(), ObtainLeadStatusADPDResponse.class);
        if (execute != null && execute.getResult().isResult() && token == null) {
            GlobalPara.getInstance().Write_Log("仪表铅封", execute.toJSON());
            token = ProtectKey.obtainToken(3);
            GlobalPara.getInstance().db_insert("LEAD", token.content());

        }
        return new SealLeadStatus().setStatus(execute == null ? true : !execute.getResult().isResult());
    }

    /**
     * Turns the callback API into a blocking call. The anonymous handler stores the reply in a
     * one-element array, a local that an inner class may write to, and the caller polls it.
     * Returns null with no manager, on an error reply (exp ignores it), on a send exception, or
     * when nothing arrives in time.
     */
    public <T extends ADPackDisassemblyResponse> T execute(ADPackAssemblyRequest request, Class<T> clazz) {
        if (protocolManager == null) {
            return null;
        }
        final ADPackDisassemblyResponse[] responses = new ADPackDisassemblyResponse[1];
        try {
            this.protocolManager.execute(request, new IProtocolResponse<T>() {
                @Override
                public void target(T target) throws MeterException {
                    responses[0] = target;
                }

                @Override
                public void exp(MeterException exp) {
                    // DO: nothing;
                }
            });
            // Checks before each of at most four SystemtUtils.sleep(1) pauses; a reply that
            // arrives later is written into an array nobody reads any more.
            for (int count = 1; count < 5 && responses[0] == null; count++) {
                SystemtUtils.sleep(1);
            }
            return (T) responses[0];
        } catch (MeterException e) {
            System.err.printf("WeightCal_Err: %s%n", e.getMessage());
            return null;
        }
    }

    /**
     * Start-up handshake run by Init_Manager: it sets the Wave_Internal_Continuous mode, reads the
     * version, then reads the full scale and derives every range from it through Init_Cap.
     */
    public void Init_Command() throws MeterException {
        SetWeighingModelADPARequest setWeighingModelADPARequest = new SetWeighingModelADPARequest(WeighingMode.Wave_Internal_Continuous);
        this.protocolManager.execute(setWeighingModelADPARequest, new IProtocolResponse<SetWeighingModelADPDResponse>() {
            @Override
            public void target(SetWeighingModelADPDResponse target) throws MeterException {
                if (GlobalPara.getInstance().isRunLog()) {
                    System.out.printf("设置秤重模式 响应：%s%n", Objects.nonNull(target) ? target : null);
                }
                // weighingMode changes only on an accepted reply, so getWeighingMode returns null
                // until the board confirms.
                if (target.getResult().isResult()) {
                    weighingMode = setWeighingModelADPARequest.getWeighingMode();
                }
            }

            @Override
            public void exp(MeterException exp) {
                // DO: nothing
            }
        });
        // Pauses between commands so that each reply can arrive before the next request goes out.
        SystemtUtils.sleep(1);

        this.protocolManager.execute(new ObtainVersionADPARequest(), new IProtocolResponse<ObtainVersionADPDResponse>() {
            @Override
            public void target(ObtainVersionADPDResponse target) throws MeterException {
                if (GlobalPara.getInstance().isRunLog()) {
                    System.out.printf("读取版本 响应：%s%n", Objects.nonNull(target) ? target : null);
                }
                version = target;
                board = target.getBoard();
            }

            @Override
            public void exp(MeterException exp) {
                // DO: nothing
            }
        });
        SystemtUtils.sleep(1);

        final ObtainFullScaleADPDResponse[] responses = new ObtainFullScaleADPDResponse[1];
        // Up to five attempts, each sleeping first and then sending a new request while no reply
        // has been stored; a late reply to an earlier attempt also ends the loop.
        for (int count = 0; count < 5 && responses[0] == null; count++) {
            SystemtUtils.sleep(1);
            this.protocolManager.execute(new ObtainFullScaleADPARequest(), new IProtocolResponse<ObtainFullScaleADPDResponse>() {
                @Override
                public void target(ObtainFullScaleADPDResponse target) throws MeterException {
                    if (GlobalPara.getInstance().isRunLog()) {
                        System.out.printf("满量程读取命令 响应：%s%n", Objects.nonNull(target) ? target : null);
                    }
                    responses[0] = target;
                }

                @Override
                public void exp(MeterException exp) {
                    // DO: nothing;
                }
            });
        }
        // Without a full-scale reply the ranges cannot be derived, so initialisation fails with
        // AD_秤台通讯初始化异常.
        if (responses[0] == null) {
            throw new MeterException(MeterStateEnum.AD_秤台通讯初始化异常);
        }
        // The board's capacity, decimal places and division index become Init_Cap's cap, dot and
        // div.
        this.Init_Cap(responses[0].getScale(), responses[0].getFloa(), responses[0].getDivision().getDivision());
    }

    public IProtocolManager getProtocolManager() {
        return protocolManager;
    }

    /**
     * 设置称重通知
     *
     * @param weightNotifies
     */
    public WeightCal Init_Notifies(WeightNotify... weightNotifies) {
        if (weightNotifies != null && weightNotifies.length > 0) {
            return this.Init_Notifies(Arrays.asList(weightNotifies));
        }
        return this;
    }

    /**
     * 设置称重通知
     *
     * @param weightNotifies
     */
    public WeightCal Init_Notifies(List<WeightNotify> weightNotifies) {
        // Removes null entries from the caller's list in place, then appends the rest. No
        // duplicate check is made, so a listener added twice is called twice.
        if (weightNotifies != null && !weightNotifies.isEmpty()) {
            if (this.weightNotifies == null) {
                this.weightNotifies = new ArrayList<>();
            }
            Iterator<WeightNotify> iterator = weightNotifies.iterator();
            while (iterator.hasNext()) {
                 if (iterator.next() == null) {
                    iterator.remove();
                }
            }
            if (!weightNotifies.isEmpty()) {
                this.weightNotifies.addAll(weightNotifies);
            }
        }
        return this;
    }

    /**
     * 移除通告
     *
     * @param weightNotify
     * @return
     */
    public WeightCal Remove_Notify(WeightNotify weightNotify) {
        // Matches by identify() rather than by reference and removes only the first listener with
        // an equal id; a listener whose identify() is null is ignored.
        if (Objects.nonNull(weightNotify) && Objects.nonNull(weightNotify.identify()) && weightNotifies != null && !weightNotifies.isEmpty()) {
            Iterator<WeightNotify> iterator = weightNotifies.iterator();
            while (iterator.hasNext()) {
                if (weightNotify.identify().equals(iterator.next().identify())) {
                    iterator.remove();
                    break;
                }
            }
        }
        return this;
    }

    /**
     * 获取零点信息
     *
     * @param codeFromCalibrate
     */
    private void COM_Get_ZeroInfo(int codeFromCalibrate) {
        // Called only from SetCode, while start-up zeroing is unfinished and the scale is stable.
        // Send exceptions are swallowed, so SetCode carries on.
        try{
            this.protocolManager.execute(new ObtainZeroCodeOpenADPARequest(), new IProtocolResponse<ObtainZeroCodeOpenADPAResponse>() {
                @Override
                public void target(ObtainZeroCodeOpenADPAResponse target) throws MeterException {
                    codeOfZeroStart = target.getZeroCode();
                    int flag = target.getFlag();
                    finishOfZeroStart = (flag & 0x02) != 0;
                    if (!finishOfZeroStart) {
                        // While zeroing is not done, the board takes the raw code as zero only if
                        // it lies within ±(TMS 220 mod 100) percent of codeFull; for example, 10
                        // gives ±30000 codes when codeFull is 300000.
                        int range = codeFull * (GlobalPara.getInstance().getTMS(220) % 100) / 100;
                        if (codeFromCalibrate <= range && codeFromCalibrate >= -range) {
                            COM_SetZero(codeFromCalibrate);
                        }
                    }
                    if (GlobalPara.getInstance().isRunLog()) {
                        System.out.printf("初始化零点:%s|%s%n", codeOfZeroStart, finishOfZeroStart);
                    }
                }

                @Override
                public void exp(MeterException exp) {
                    // DO: nothing;
                }
            });
        }catch(Exception e){

        }
    }

    /**
     * Converts a count in tenths of division_2 into codes, rounding half up; there are
     * codeFull/capacity_0 codes per capacity unit. With division_2 10, codeFull 300000 and
     * capacity_0 30000, the value 5 gives (15000000 + 150000) / 300000 = 50 codes, half of the 100
     * codes per division.
     */
    private int ParaCal_e_10(int value) {
        return ((value * mn.getDivision_2() * codeFull) + 5 * mn.getCapacity_0()) / (10 * mn.getCapacity_0());
    }

    /**
     * 下发稳定内码数和跟零内码数
     */
    private void COM_Set_CodesInfo() {
        // Pushes the stable and zero-track code counts from ParaCal to the board; failures are
        // printed by exp or swallowed.
        CheckStableAndSetZeroCodeADPARequest request = new CheckStableAndSetZeroCodeADPARequest();
        request.setStable(codeForStable);
        request.setZero(codeForZeroTrack);
        try{
            this.protocolManager.execute(request, new IProtocolResponse<CheckStableAndSetZeroCodeADPAResponse>() {
                @Override
                public void target(CheckStableAndSetZeroCodeADPAResponse target) throws MeterException {
                    if (GlobalPara.getInstance().isRunLog()) {
                        System.out.println("初始化零点稳定信息完成");
                    }
                }

                @Override
                public void exp(MeterException exp) {
                    System.err.println("初始化零点稳定信息命令 异常:---" + exp.getMessage());
                }
            });
        }catch(Exception e){

        }
    }

    /**
     * Sends code to the board as its new zero point; callers pass codeFromCalibrate, the raw
     * reading at that moment.
     */
    private void COM_SetZero(final int code) {
        SetInternalCodeZeroADPARequest request = new SetInternalCodeZeroADPARequest();
        request.setZero(code);
        try{
            this.protocolManager.execute(request, new IProtocolResponse<SetInternalCodeZeroADPAResponse>() {
                @Override
                public void target(SetInternalCodeZeroADPAResponse target) throws MeterException {
                    if (GlobalPara.getInstance().isRunLog()) {
                        System.out.printf("内码置零完成: %s%n", target.toJSON());
                    }
                }
                @Override
                public void exp(MeterException exp) {
                    System.err.println("内码置零命令 异常:---" + exp.getMessage());
                }
            });
        }catch(Exception e){

        }

    }

    /**
     * Selects the active unit's tables, derives the code thresholds, sends the stable and
     * zero-track counts to the board and refreshes the weight forms. Init_Cap ends by calling it,
     * and a unit change takes effect only after it runs.
     */
    public WeightCal ParaCal() {
        weightUNIT = GlobalPara.getInstance().getWeightUNIT();
        if (weightUNIT == 6) {
            this.mn = lb_mn;
            codeFull = lb_codeFull;
        } else if (weightUNIT == 4) {
            this.mn = g_mn;
            codeFull = g_codeFull;
        } else {
            this.mn = kg_mn;
            codeFull = kg_codeFull;
        }
        // For example, capacity_0 30000 with division_2 10 gives 3000 divisions.
        maxDegrees = mn.getCapacity_0() / mn.getDivision_2();
        int value = GlobalPara.getInstance().getTMS(223);

        // The hundreds digit of TMS 223 flags net-zero judging, and the last two digits are the
        // zero band, raised to at least 2 tenths of a division.
        zeroJudge_InNET = value >= 100 && value < 200;

        value = value % 100;
        if (value < 2) {
            value = 2;
        }
        codeForZeroJudge = ParaCal_e_10(value);

        value = GlobalPara.getInstance().getTMS(224);
        // The zero-track band has a floor that grows with resolution: 4, 7, 20 or 35 tenths of a
        // division for up to 4000, under 8000, under 16000 and larger division counts.
        if (maxDegrees <= 4000) {
            if (value < 4) {
                value = 4;
            }
        } else if (maxDegrees < 8000) {
            if (value < 7) {
                value = 7;
            }
        } else if (maxDegrees < 16000) {
            if (value < 20) {
                value = 20;
            }
        } else {
            if (value < 35) {
                value = 35;
            }
        }
        codeForZeroTrack = ParaCal_e_10(value);

        // TMS 225 has no floor, so 0 sends a stable band of 0 codes.
        value = GlobalPara.getInstance().getTMS(225);
        codeForStable = ParaCal_e_10(value);

        COM_Set_CodesInfo();

        // movePointLeft keeps the scale: capacity_0 30000 with dot 3 becomes 30.000, and zero
        // becomes 0.000.
        weightZero = BigDecimal.ZERO.movePointLeft(mn.getDot());
        weightFull_0 = new BigDecimal(mn.getCapacity_0()).movePointLeft(mn.getDot());
        weightFull_1 = new BigDecimal(mn.getCapacity_1()).movePointLeft(mn.getDot());
        weightFull_2 = new BigDecimal(mn.getCapacity_2()).movePointLeft(mn.getDot());
        weightDegree_0 = new BigDecimal(mn.getDivision_0()).movePointLeft(mn.getDot());
        weightDegree_1 = new BigDecimal(mn.getDivision_1()).movePointLeft(mn.getDot());
        weightDegree_2 = new BigDecimal(mn.getDivision_2()).movePointLeft(mn.getDot());

        return this;
    }

    /**
     * Arguments of the last Init_Cap call, replayed by ReInit; ReInit rebuilds no ranges until
     * Init_Cap has run once.
     */
    private int last_Cap = 30000;
    private int last_Dot = 3;
    private int last_Div = 6;
    private boolean last_Init = false;

    /**
     * Rebuilds the ranges from the last board capacity and tells only the first registered
     * WeightUnitNotify that the unit may have changed.
     */
    public void ReInit() {
        if (last_Init) {
            Init_Cap(last_Cap, last_Dot, last_Div);
        }
        if (weightNotifies != null && !weightNotifies.isEmpty()) {
            for (WeightNotify weightNotify : weightNotifies) {
                if (weightNotify instanceof WeightUnitNotify) {
                    ((WeightUnitNotify) weightNotify).unit_change();
                    break;
                }
            }
        }
    }

    /**
     * Derives kg, g and lb range info from the board capacity cap, decimal places dot and division
     * index div, honouring GlobalPara overrides. It then rescales each unit's full-scale code and
     * runs ParaCal.
     */
    public WeightCal Init_Cap(int cap, int dot, int div) {
        last_Cap = cap;
        last_Dot = dot;
        last_Div = div;
        last_Init = true;
        int spec213 = GlobalPara.getInstance().getTMS(213); // 售价量程分档
        BigDecimal kgCap = new BigDecimal(cap).movePointLeft(dot);
        int zeronumber = 1;
        // Reduces |cap| to its leading two digits and a power of ten: 30000 becomes 30 × 1000, and
        // 150 becomes 15 × 10.
        int headvalue = cap;
        if (headvalue < 0) {
            headvalue = -headvalue;
        }
        while (headvalue > 99) {
            headvalue /= 10;
            zeronumber = zeronumber * 10;
        }
        // A capacity of 0 has no leading digits, so the tables are read as for 30 × 1000.
        if (headvalue == 0) {
            headvalue = 30;
            zeronumber = 1000;
        }
        int headvalue_p1 = const_cap_p1[headvalue];
        int headvalue_p2 = const_cap_p2[headvalue];
        // Raised after the table lookups, so a small capacity such as 150 is treated as 15 × 100 =
        // 1500 from here on.
        if (zeronumber < 100) {
            zeronumber = 100;
        }
        // An out-of-range division index falls back to 0 below 10000 capacity units and to 6
        // otherwise; when TMS 213 is 0..6, the automatic selection below replaces it.
        if (div < 0 || div > 10) {
            if ((headvalue * zeronumber) < 10000) {
                div = 0;
            } else {
                div = 6;
            }
        }
        if (spec213 >= 0 && spec213 <= 6) { //按照内核程序自动设置档位
            // Capacity divided by 3000 picks an even index band. For example, 30000 gives 10,
            // which falls in 10..19, so index 6 (const_division 10). TMS 213 values 1..6 then
            // lower the index by 1, 3, 5, 2, 4 or 6, clamped at 0, so 2 gives index 3 (step 5).
            int dvalue = headvalue * zeronumber / 3000;
            if (dvalue < 2) {
                dvalue = 0;
            } else if (dvalue < 5) {
                dvalue = 2;
            } else if (dvalue < 10) {
                dvalue = 4;
            } else if (dvalue < 20) {
                dvalue = 6;
            } else if (dvalue < 50) {
                dvalue = 8;
            } else if (dvalue < 100) {
                dvalue = 10;
            } else if (dvalue < 200) {
                dvalue = 12;
            } else {
                dvalue = 14;
            }
            if (spec213 == 1) {
                dvalue -= 1;
            } else if (spec213 == 2) {
                dvalue -= 3;
            } else if (spec213 == 3) {
                dvalue -= 5;
            } else if (spec213 == 4) {
                dvalue -= 2;
            } else if (spec213 == 5) {
                dvalue -= 4;
            } else if (spec213 == 6) {
                dvalue -= 6;
            }
            if (dvalue < 0) {
                dvalue = 0;
            }
            div = dvalue;
        }
        // The dot is checked after kgCap was built from the raw value, so only the local tables
        // use the corrected dot; the g tables use three fewer places.
        if (dot < 0 || dot > 7) {
            dot = 0;
        }
        // A WeightMN that GlobalPara has configured for this capacity, TMS 213 and unit takes
        // precedence; the local tables are built only when it returns null.
        kg_mn = GlobalPara.getInstance().get_WeightMN(kgCap, spec213, 3);
        if (kg_mn == null) {
            kg_mn = new WeightMN(dot, headvalue * zeronumber, headvalue_p2 * zeronumber / 10, 0, const_division[div], const_division_mid[div], 0);
        }
        g_mn = GlobalPara.getInstance().get_WeightMN(kgCap, spec213, 4);
        if (g_mn == null) {
            g_mn = new WeightMN(dot - 3, headvalue * zeronumber, headvalue_p2 * zeronumber / 10, 0, const_division[div], const_division_mid[div], 0);
        }
        lb_mn = GlobalPara.getInstance().get_WeightMN(kgCap, spec213, 6);
        if (lb_mn == null) {
            // lb 分度高两档, 表尾 (容量 >= 600000 时 div 13/14) 取最后一档
            int lbDiv = Math.min(div + 2, const_division.length - 1);
            lb_mn = new WeightMN(dot, headvalue_p1 * zeronumber, headvalue * zeronumber, 0, const_division[lbDiv], const_division_mid[lbDiv], 0);
        }

        // Each unit's full-scale code is 300000 scaled by that unit's capacity_0 relative to cap,
        // rounded half up, so it stays 300000 when they are equal. lb uses 136077.6 as its base,
        // giving 272155 for an lb capacity_0 of 60000 against a cap of 30000.
        kg_codeFull = new BigDecimal(300000).multiply(new BigDecimal(kg_mn.getCapacity_0())).divide(new BigDecimal(cap), 0, RoundingMode.HALF_UP).intValue();
        g_codeFull = new BigDecimal(300000).multiply(new BigDecimal(g_mn.getCapacity_0())).divide(new BigDecimal(cap), 0, RoundingMode.HALF_UP).intValue();
        lb_codeFull = new BigDecimal("136077.6").multiply(new BigDecimal(lb_mn.getCapacity_0())).divide(new BigDecimal(cap), 0, RoundingMode.HALF_UP).intValue();

        this.ParaCal();
        return this;
    }

    /**
     * 根据内码计算当前分度的低于当前量程的值
     *
     * @param code
     * @return
     */
    private BigDecimal Cal_Code_To_CurrentDegree(int code) {
        final long calbuf, cc_calbuf_1, cc_calbuf_2;
        int ctDivision;

        // Picks the band by comparing code × capacity_0 with codeFull × capacity_2 and codeFull ×
        // capacity_1, which compares the code's weight with those capacities without dividing.
        // Below capacity_2 it uses division_2, below capacity_1 division_1, and otherwise
        // division_0; the result is that division as a weight.
        calbuf = (long) code * mn.getCapacity_0();
        cc_calbuf_1 = (long) this.codeFull * mn.getCapacity_1();
        cc_calbuf_2 = (long) this.codeFull * mn.getCapacity_2();
        if (calbuf < cc_calbuf_2) {
            ctDivision = mn.getDivision_2();
        } else {
            if (calbuf < cc_calbuf_1) {
                ctDivision = mn.getDivision_1();
            } else {
                ctDivision = mn.getDivision_0();
            }
        }
        return new BigDecimal(ctDivision).movePointLeft(mn.getDot());
    }

    /**
     * 内码转换为重量值
     *
     * @param code
     * @param toTrack
     * @return
     */
    private BigDecimal Cal_Code_To_Value(int code, boolean toTrack) {
        final long calbuf, cc_calbuf_1, cc_calbuf_2;
        int ctDivision;

        calbuf = (long) code * mn.getCapacity_0();
        cc_calbuf_1 = (long) this.codeFull * mn.getCapacity_1();
        cc_calbuf_2 = (long) this.codeFull * mn.getCapacity_2();
        if (calbuf < cc_calbuf_2) {
            ctDivision = mn.getDivision_2();
        } else {
            if (calbuf < cc_calbuf_1) {
                ctDivision = mn.getDivision_1();
            } else {
                ctDivision = mn.getDivision_0();
            }
        }
        long calBuffer = 0;
        // With toTrack, codes within ±codeForZeroJudge (inclusive) yield exactly zero; otherwise
        // code × capacity_0 / codeFull is rounded half away from zero to a whole division. For
        // example, code 12345 with capacity_0 30000, codeFull 300000, division 10 and dot 3 gives
        // (370350000 + 1500000) / 3000000 = 123, so 1230, which is 1.230.
        if (!toTrack || code > codeForZeroJudge || code < -codeForZeroJudge) {
            calBuffer = calbuf;
            if (calBuffer > 0) {
                calBuffer = calBuffer + (long) this.codeFull * ctDivision / 2;
            } else {
                calBuffer = calBuffer - (long) this.codeFull * ctDivision / 2;
            }
            calBuffer = calBuffer / ((long) this.codeFull * ctDivision);
        }
        return new BigDecimal(calBuffer * ctDivision).movePointLeft(mn.getDot());
    }

    /**
     * 内码转换为重量值
     *
     * @param code
     * @return
     */
    private BigDecimal Cal_Code_To_Value(final int code) {
        // Plain conversion without zero snapping, used for tares and for the tare limit checks.
        return Cal_Code_To_Value(code, false);
    }

    /**
     * 重量值转内码
     *
     * @param value
     * @return
     */
    private int Cal_Value_To_Code(BigDecimal value) {
        // Also points mn at the unit's range info while leaving codeFull as it is, then divides
        // value × codeFull by capacity_0 as a weight, rounding half up; for example, 1.230 ×
        // 300000 / 30.000 = 12300.
        if(weightUNIT == 6){
            this.mn = lb_mn;
        } else if (weightUNIT == 4) {
            this.mn = g_mn;
        } else {
            this.mn = kg_mn;
        }
        return value.multiply(new BigDecimal(this.codeFull)).divide(new BigDecimal(this.mn.getCapacity_0()).movePointLeft(mn.getDot()), 0, RoundingMode.HALF_UP).intValue();
    }

    /**
     * 清理所有皮重
     *
     * @return
     */
    public WeightCal SetTare_ClearAll() {
        // Zeroes the effective, PLU and manual tare codes directly, without going through
        // SetTare_Update.
        codeOfTare = 0;
        codeOfTare_PLU = 0;
        codeOfTare_Manual = 0;
        return this;
    }

    public int SetTare_Button() {
        // 0x03 sets both the manual and the PLU tare slots.
        return this.SetTare_Code_Current(0x03);
    }

    /**
     * Result codes: 0 done, 3 unstable, 4 when a second tare needs the gross back at zero first
     * (TMS 227 = 1), 5 when the gross is below the current tare (TMS 227 = 0), and 1 or 2 from the
     * limit checks in SetTare_Code_M1P2.
     */
    private int SetTare_Code_Current(int m1p2) {
        if (!stable) {
            return 3;
        }
        if (GlobalPara.getInstance().getTMS(227) == 1) { //执行第二次去皮总是清零
            if (codeOfTare > 0) {
                if (codeOfGross > 0) {
                    return 4; //先回零才能第二次去皮
                }
                // With TMS 227 = 1 and a tare already set, pressing tare on an empty scale clears
                // the tare instead of taking a new one.
                return SetTare_Code_M1P2(m1p2, 0);
            }
        }
        if (codeOfGross > 0) {
            if (GlobalPara.getInstance().getTMS(227) == 0 && codeOfGross < codeOfTare) {
                return 5; //皮重不可以大于毛重
            }
            return SetTare_Code_M1P2(m1p2, codeOfGross);
        }
        // A gross of zero or less becomes the manual tare only, leaving the PLU slot alone;
        // SetTare_Update zeroes it if it rounds to zero weight.
        codeOfTare_Manual = codeOfGross;
        SetTare_Update();
        return 0;
    }

    /**
     * Checks the tare weight against the limits before storing code in the manual slot (bit 0x01)
     * and/or the PLU slot (bit 0x02); a tare of zero weight or less passes and is stored as 0.
     */
    private int SetTare_Code_M1P2(int m1p2, int code) {
        BigDecimal dis = Cal_Code_To_Value(code);
        if (dis.compareTo(BigDecimal.ZERO) <= 0) {
            code = 0;
        } else {
            // Returns 1 above tareLimit, or above weightFull_2 unless bit 0 of TMS 226 is set.
            int spec = GlobalPara.getInstance().getTMS(226);
            if (tareLimit != null && dis.compareTo(tareLimit) > 0) { // 超出强制去皮范围
                return 1;
            } else if ((spec & 1) == 0 && dis.compareTo(weightFull_2) > 0) {  // 超出量程2范围
                return 1;
            }
            // TMS 219 caps the tare relative to full scale. 1..99 is that percent (over fails),
            // 100..200 is spec − 100 percent (at or over fails), 201..210 is codeFull / (spec −
            // 200) (over fails) and 211..220 is codeFull / (spec − 210) (at or over fails); so 150
            // rejects tares from half of full scale up, and 205 rejects tares above a fifth.
            spec = GlobalPara.getInstance().getTMS(219);
            if (spec > 0) {
                if (spec < 100) {
                    if (dis.compareTo(Cal_Code_To_Value(codeFull * spec / 100)) > 0) {
                        return 2; // 超出满量程范围
                    }
                } else if (spec <= 200) {
                    if (dis.compareTo(Cal_Code_To_Value(codeFull * (spec - 100) / 100)) >= 0) {
                        return 2; // 超出满量程范围
                    }
                } else if (spec <= 210) {
                    if (dis.compareTo(Cal_Code_To_Value(codeFull / (spec - 200))) > 0) {
                        return 2; // 超出满量程范围
                    }
                } else if (spec <= 220) {
                    if (dis.compareTo(Cal_Code_To_Value(codeFull / (spec - 210))) >= 0) {
                        return 2; // 超出满量程范围
                    }
                }
            }
        }
        if ((m1p2 & 0x01) != 0) {
            codeOfTare_Manual = code;
        }
        if ((m1p2 & 0x02) != 0) {
            codeOfTare_PLU = code;
        }
        // Recomputes which tare is in effect now that a slot has changed.
        SetTare_Update();
        return 0;
    }

    /**
     * Measures how far the zero would move: the raw reading minus the given zero is quantised
     * through a weight and back into codes, then tested against a band of codeFull percentages.
     */
    private boolean SetZero_PercentTest(int code, int percent) {
        code = Cal_Value_To_Code(Cal_Code_To_Value(codeFromCalibrate - code));
        int upper, lowwer;
        // Up to 100 allows ±percent. For 101..199 the ones digit is the upper percent and the tens
        // digit minus ten the lower, so 124 allows 2% to 4%. For 10000..19999 the last two digits
        // are the upper percent and the middle two the lower, so 10305 allows 3% to 5%; any other
        // value fails.
        if (percent <= 100) {
            upper = percent * codeFull / 100;
            lowwer = -upper;
        } else {
            if (percent <= 199) {
                upper = percent % 10 * codeFull / 100;
                lowwer = (percent / 10 - 10) * codeFull / 100;
            } else {
                if (percent / 10000 == 1) {
                    upper = percent % 100 * codeFull / 100;
                    lowwer = (percent / 100 % 100) * codeFull / 100;
                } else {
                    return false;
                }
            }
        }
        return (code >= lowwer && code <= upper);
    }

    /**
     * Returns 1 when unstable, 2 when start-up zeroing is unfinished, and 3 when the move exceeds
     * the TMS 221 band from the current zero or the TMS 222 band from the power-on zero, or when
     * TMS 286 = 1 and a tare is set. It returns 0 after sending the zero request; a parameter of 0
     * skips its band test.
     */
    public int SetZero_Button() {
        if (!stable) {
            return 1;
        }
        if (!finishOfZeroStart) {
            return 2;
        }
        int tms221 = GlobalPara.getInstance().getTMS(221);
        int tms222 = GlobalPara.getInstance().getTMS(222);
        int tms286 = GlobalPara.getInstance().getTMS(286);
        if ((tms221 != 0 && !SetZero_PercentTest(codeOfZeroCurrent, tms221)) || (tms222 != 0 && !SetZero_PercentTest(codeOfZeroStart, tms222)) || (tms286 == 1 && (codeOfTare_Manual != 0 || codeOfTare_PLU != 0))) {
            return 3;
        }
        SetZero_Force();
        return 0;
    }

    public void SetZero_Force() {
        // Skips every check that SetZero_Button makes.
        COM_SetZero(codeFromCalibrate);
    }

    public WeightCal SetTare_PLUReset() {
        // Clears only the PLU slot; code 0 passes the limit checks without further tests.
        SetTare_Code_M1P2(0x02, 0);
        return this;
    }

    public int SetTare_PLUValue(BigDecimal tare) {
        // Result codes are those of SetTare_Code_M1P2; the weight is converted with the active
        // unit's tables.
        return SetTare_Code_M1P2(0x02, Cal_Value_To_Code(tare));
    }

    /**
     * TMS 68 picks the effective tare: 0 manual only, 3 PLU only, 2 PLU unless it is zero, and any
     * other value manual unless it is zero. Choosing the PLU slot marks the tare as preset, but a
     * tare that rounds to zero weight is stored as 0 and not preset.
     */
    private void SetTare_Update() {
        int tms68 = GlobalPara.getInstance().getTMS(68);
        int ctTare;
        boolean ctPreset = false;
        if (tms68 == 0) {
            ctTare = codeOfTare_Manual;
        } else if (tms68 == 2) {
            if (codeOfTare_PLU == 0) {
                ctTare = codeOfTare_Manual;
            } else {
                ctTare = codeOfTare_PLU;
                ctPreset = true;
            }
        } else if (tms68 == 3) {
            ctTare = codeOfTare_PLU;
            ctPreset = true;
        } else {
            if (codeOfTare_Manual == 0) {
                ctTare = codeOfTare_PLU;
                ctPreset = true;
            } else {
                ctTare = codeOfTare_Manual;
            }
        }
        BigDecimal tv = Cal_Code_To_Value(ctTare);
        if (tv.compareTo(BigDecimal.ZERO) == 0) {
            ctTare = 0;
            ctPreset = false;
        }
        codeOfTare = ctTare;
        tareIsPreset = ctPreset;
    }

    /**
     * 获取秤重结果
     *
     * @return
     */
    public WeightResult GetResult() {
        // Builds one WeightResult from the latest codes: snaps a near-zero gross or net, converts
        // to weights, classifies the reading and tracks the used weight. Only on the first call
        // after SetCode does it also advance the camera state machine and fire WeightChangeNotify.
        final boolean ctZero; // 零
        int cdNet; // 净重
        int cdGross; // 毛重
        int cdTare;
        boolean ctIsPreset;

        int validType; // 计价范围
        cdGross = codeOfGross;
        cdTare = codeOfTare;
        ctIsPreset = tareIsPreset;
        // A gross strictly inside ±codeForZeroJudge is zero and flagged as zero, and the net then
        // becomes minus the tare.
        if (cdGross < codeForZeroJudge && cdGross > -codeForZeroJudge) { // 毛重零检查
            ctZero = true;
            cdGross = 0;
            cdNet = -cdTare;
        } else {
            cdNet = cdGross - cdTare; // 净重
            // A net near zero snaps the net to 0 and the gross to the tare, and counts as zero
            // only with zeroJudge_InNET.
            if (cdNet < codeForZeroJudge && cdNet > -codeForZeroJudge) { // 净重零检查
                ctZero = zeroJudge_InNET;
                cdNet = 0;
                cdGross = cdTare;
            } else {
                ctZero = false;
            }
        }
        BigDecimal ctTare = Cal_Code_To_Value(cdTare);
        // Gross and net are converted with zero snapping; the tare is not.
        BigDecimal ctGross = Cal_Code_To_Value(cdGross, true);
        BigDecimal ctNet = Cal_Code_To_Value(cdNet, true);

        // Valid types in priority order: 0x32 lead reset pending (unless debug), 0x05 start-up
        // zeroing unfinished, 0x03 below zero by more than TMS 216 divisions, 0x04 over full scale
        // by more than TMS 215 divisions, 0x02 net not positive or gross outside (0, full], 0x01
        // gross under TMS 217 smallest divisions, and 0x00 saleable.
        if (token != null && !debug) {  //系统需要重置
            validType = 0x32;
        } else if (!finishOfZeroStart) {
            validType = 0x05;
        } else {
            int minusDeg = GlobalPara.getInstance().getTMS(216); // 负值清零参数
            int plusDeg = GlobalPara.getInstance().getTMS(215); // 正值清零
            int saleDeg = GlobalPara.getInstance().getTMS(217); // 允许售价最小分度
            // For example, TMS 216 = 20 with weightDegree_2 0.010 flags a gross below -0.200.
            if ((minusDeg > 0) && (ctGross.add(weightDegree_2.multiply(new BigDecimal(minusDeg))).compareTo(BigDecimal.ZERO) < 0)) { // 负值清零
                validType = 0x03;
            } else if ((plusDeg > 0) && (ctGross.subtract(weightDegree_0.multiply(new BigDecimal(plusDeg))).compareTo(weightFull_0) > 0)) { // 正值清零
                validType = 0x04;
            } else if (ctGross.compareTo(BigDecimal.ZERO) > 0 && ctGross.compareTo(weightFull_0) <= 0) {
                if (ctNet.compareTo(BigDecimal.ZERO) <= 0) { // 负净重
                    validType = 0x02;
                } else {
                    if (saleDeg > 0 && (ctGross.compareTo(weightDegree_2.multiply(new BigDecimal(saleDeg))) < 0)) { // 可售最小分度
                        validType = 0x01;
                    } else {
                        validType = 0x00;
                    }
                }
            } else { // 满量程外
                validType = 0x02;
            }
        }


        int tms103 = GlobalPara.getInstance().getTMS(103); // 1:皮重由毛重和净重计算,2:净重由毛重和皮重计算,3:毛重由净重和皮重计算
        // These are applied after validType, so the classification above used the unadjusted
        // values.
        if (tms103 == 1) {
            ctTare = ctGross.subtract(ctNet);
        } else if (tms103 == 2) {
            ctNet = ctGross.subtract(ctTare);
        } else if (tms103 == 3) {
            ctGross = ctNet.add(ctTare);
        }

        // Keeps the lowest gross seen since update_UsedGross.
        if (minAfterUsedGross.compareTo(ctGross) > 0) {  //已经使用的重量
            minAfterUsedGross = ctGross;
        }
        int zeroBackDegree = GlobalPara.getInstance().getTMS(234); // 零位跟踪参数
        if (usedGross.compareTo(BigDecimal.ZERO) > 0) { //取料的重量大于零
            // The hold clears in three cases. When gross falls to at most vau smallest divisions,
            // vau being the smaller of TMS 234 and TMS 217 − 1 (TMS 217 floored at 1). When TMS 68
            // ≤ 1 and net is not positive. Or when TMS 234 > 16 and the weight has dipped and
            // risen again.
            int vau = Integer.min(zeroBackDegree, Integer.max(GlobalPara.getInstance().getTMS(217), 1) - 1);
            if (ctGross.compareTo(weightDegree_2.multiply(new BigDecimal(vau))) <= 0) {
                usedGross = BigDecimal.ZERO;
            } else if (GlobalPara.getInstance().getTMS(68) <= 1 && ctNet.compareTo(BigDecimal.ZERO) <= 0) { // 皮重
                usedGross = BigDecimal.ZERO;
            } else if (zeroBackDegree > 16 && usedGross.compareTo(BigDecimal.ZERO) > 0) {
                // va = usedGross × (32 − TMS 234) / 16, and dividing by 16 always terminates, so
                // the exact divide cannot throw. For example, 24 with usedGross 1.000 gives 0.5,
                // so a dip to 0.400 followed by a return to 1.000 clears the hold.
                BigDecimal va = usedGross.multiply(new BigDecimal(32 - zeroBackDegree)).divide(new BigDecimal(16));
                if (usedGross.subtract(minAfterUsedGross).compareTo(va) > 0 && ctGross.subtract(minAfterUsedGross).compareTo(va) > 0) {
                    usedGross = BigDecimal.ZERO;
                }
            }
        }
        boolean needBackZero;
        // needBackZero can be true only while a used weight is held. TMS 69 = 2 never asks, 1
        // excuses a gross within one current-band division of the used weight, and any other value
        // always asks.
        int NoZeroBackCheck = GlobalPara.getInstance().getTMS(69); // 1:毛重误差小于分度不需回零,2:不检查
        if (usedGross.compareTo(BigDecimal.ZERO) == 0) {
            needBackZero = false;
        } else if (NoZeroBackCheck == 2) {
            needBackZero = false;
        } else if (NoZeroBackCheck == 1) {
            BigDecimal degree = Cal_Code_To_CurrentDegree(cdNet);
            if (ctGross.compareTo(usedGross.add(degree)) <= 0 && ctGross.compareTo(usedGross.subtract(degree)) >= 0) {
                needBackZero = false;
            } else {
                needBackZero = true;
            }
        } else {
            needBackZero = true;
        }

        WeightResult result = new WeightResult();
        result.setAdc(adc);
        result.setFinishOfZeroStart(finishOfZeroStart);
        result.setUnit(weightUNIT);
        result.setStable(stable);
        result.setZero(ctZero);
        result.setTare(ctTare);
        result.setNetWeight(ctNet);
        result.setGross(ctGross);
        result.setValidType(validType);
        result.setTareIsPreset(ctIsPreset);
        // autoAllowed requires a stable scale, validType 0 and no used weight held.
        result.setAutoAllowed(stable && validType == 0 && usedGross.compareTo(BigDecimal.ZERO) == 0);
        result.setNeedBackZero(needBackZero);



        if (newResult) { //重复获取重量还是原来的包装好的重量数据

            // Cleared here, so repeated GetResult calls between packets still return a new result
            // but leave ai_Status, ai_Step and cameraStatus unchanged.
            newResult = false;
            // Action codes map to the WeightChangeNotify calls below: 1 start, 2 reconfirm, 3
            // cancel, 4 open, 5 close, and 0 none.
            int action = 0;
            int reTimes = GlobalPara.getInstance().getTMS(1034, 1);
            // TMS 1034 bounds the number of reconfirm states after the first; values outside 0..9
            // become 1.
            if (reTimes < 0 || reTimes > 9) {
                reTimes = 1;
            }
            // Idle state counts consecutive valid frames: validType 0, or validType ≤ 1 with net
            // at least the AI weight threshold when one is set. Once the count exceeds TMS 1035 it
            // fires start and moves to state 2 if stable or 1 if not.
            if (ai_Status == 0) {
                BigDecimal wv = GlobalPara.getInstance().getAiWeightValid();
                boolean isValid;
                if (wv.compareTo(BigDecimal.ZERO) <= 0) {
                    isValid = (validType == 0);
                } else {
                    isValid = (validType <= 1) && (ctNet.compareTo(wv) >= 0);
                }
                if (isValid) {
                    ai_Step++;
                } else {
                    ai_Step = 0;
                }
                if (ai_Step > GlobalPara.getInstance().getTMS(1035, 1, 1)) {
                    action = 1;
                    if (stable) {
                        ai_Status = 2;
                    } else {
                        ai_Status = 1;
                    }
                    ai_Step = 0;
                    ai_LastWeight = ctGross;
                }
                // The camera opens on the first valid frame unless start fired on the same frame,
                // and closes after TMS 1039 invalid frames in a row.
                if (isValid) {
                    if (cameraStatus == 0 && action == 0) {
                        action = 4;
                    }
                    cameraStatus = 1;
                } else {
                    if (cameraStatus > 0) {
                        cameraStatus++;
                        if (cameraStatus > GlobalPara.getInstance().getTMS(1039, 50)) {
                            action = 5;
                            cameraStatus = 0;
                        }
                    }
                }
            } else {
                // Active states: a quit (validType not 0, or net below the AI quit weight when one
                // is set) cancels and returns to idle from any of them.
                BigDecimal wq = GlobalPara.getInstance().getAiWeightQuit();
                boolean isQuit;

                if (wq.compareTo(BigDecimal.ZERO) <= 0) {
                    isQuit = (validType != 0);
                } else {
                    isQuit = (ctNet.compareTo(wq) < 0);
                }
                if (isQuit) {
                    action = 3;
                    ai_Status = 0;
                    ai_Step = 0;

                } else if (ai_Status == 1) {
                    if (stable) {
                        ai_Step++;
                        int st = GlobalPara.getInstance().getTMS(1031, 1);
                        if (st > 0 && ai_Step > st) {

                            action = 2;
                            ai_Status++;
                            ai_Step = 0;
                            ai_LastWeight = ctGross;
                        }
                    } else {
                        ai_Step = 0;

                    }
                } else if (ai_Status <= 1 + reTimes) {
                    if (stable) {
                        ai_Step++;
                        int st = GlobalPara.getInstance().getTMS(1033, 20);
                        if (st >= 0 && ai_Step > st) {
                            action = 2;
                            ai_Status++;
                            ai_Step = 0;
                            ai_LastWeight = ctGross;

                        }
                    } else {

                        ai_Step = 0;
                    }
                } else { //重复抓拍
                    // Past the last reconfirm, a gross moving more than va smallest divisions (at
                    // least 10) from the last captured weight, in either direction, sends the
                    // machine back to state 1; with 0.010 divisions, 10 means a move over 0.100.
                    // cameraStatus keeps counting every frame here and closes the camera once it
                    // passes TMS 1039.
                    int va = GlobalPara.getInstance().getTMS(1032, 10);
                    if (va < 10) {
                        va = 10;
                    }
                    BigDecimal range = weightDegree_2.multiply(new BigDecimal(va));
                    BigDecimal dif = ctGross.subtract(ai_LastWeight);
                    if (dif.compareTo(range) > 0 || (dif.add(range).compareTo(BigDecimal.ZERO) < 0)) {

                        ai_Status = 1;
                        ai_Step = 0;
                        ai_LastWeight = ctGross;
                    }
                    if (cameraStatus > 0) {
                        cameraStatus++;

                        if (cameraStatus > GlobalPara.getInstance().getTMS(1039, 50)) {
                            action = 5;
                            cameraStatus = 0;
                        }
                    }
                }
            }

            if (weightNotifies != null && !weightNotifies.isEmpty()) {
                // Actions reach listeners only for a reading without an ADC error whose validType
                // is 0, 1 or 2; otherwise this frame's action is dropped, although the state has
                // already advanced.
                if (!adc && (validType == 0 || validType == 1 || validType == 2)) {
                    for (WeightNotify weightNotify : weightNotifies) {
                        if (weightNotify instanceof WeightChangeNotify) {
                            WeightChangeNotify weightChangeNotify = (WeightChangeNotify) weightNotify;
                            if (1 == action) {
                                weightChangeNotify.start();
                            } else if (2 == action) {
                                weightChangeNotify.reconfirm();
                            } else if (3 == action) {
                                weightChangeNotify.cancel();
                            } else if (4 == action) {
                                weightChangeNotify.open();
                            } else if (5 == action) {
                                weightChangeNotify.close();
                            }
                        }
                    }
                }
            }
        }
        return result.clearWeight();
    }


    /**
     * Ignores zero or negative input; otherwise starts a new hold and resets the low-water mark to
     * the used weight.
     */
    public void update_UsedGross(BigDecimal input, int pluNo) {
        if (input.compareTo(BigDecimal.ZERO) > 0) {
            minAfterUsedGross = input;
            usedGross = input;
            usedGross_PLU = pluNo;
        }
    }

    //AI共有变量
    private int cameraStatus = 0;
    private int ai_Status = 0; //0=未开始  1=零附近  2=取料中......n=再确认n次
    /**
     * Consecutive-frame counter shared by all ai_Status states; every state change resets it.
     */
    private int ai_Step = 0;
    /**
     * Gross at the last start or reconfirm, the reference for the drift check in the
     * repeat-capture state.
     */
    private BigDecimal ai_LastWeight = BigDecimal.ZERO;

    /**
     * 设置重量码
     *
     * @param codeFromCalibrate
     * @param codeOfZeroCurrent
     * @param stable
     * @param notFinish
     * @param adc
     * @return
     */
    public WeightCal SetCode(int codeFromCalibrate, int codeOfZeroCurrent, boolean stable, boolean notFinish, boolean adc) {
        // Zero info is requested with the new raw code before the fields change, so
        // COM_Get_ZeroInfo tests this packet's reading. The request repeats on every stable packet
        // until the board reports start-up zeroing done.
        if (!finishOfZeroStart && stable) {
            COM_Get_ZeroInfo(codeFromCalibrate);
        }
        this.stable = stable;
        this.codeFromCalibrate = codeFromCalibrate;
        this.codeOfZeroCurrent = codeOfZeroCurrent;
        this.codeOfGross = this.codeFromCalibrate - this.codeOfZeroCurrent;
        // Arms the one-shot camera step in GetResult.
        newResult = true;
        this.adc = adc;
        return this;
    }


    @Override
    public void target(IPackResponse target) {
        // Only weight replies whose getLength() is 8 are processed; anything else is printed to
        // stderr.
        if (target instanceof ObtainWeightADPDResponse) {
            ObtainWeightADPDResponse response = (ObtainWeightADPDResponse) target;
            if (response.getLength() == 8) {
                // SetCode must run before GetResult so that newResult is set and this packet
                // advances the camera state machine.
                SetCode(response.getWaveCode(), response.getZeroCode(), response.isS_stb(), response.isS_on(), response.isS_adc());
                GlobalPara.getInstance().setPrivilege(response.isS_privilege());
                WeightResult wr = GetResult();
                // Each WeightInfoNotify receives the result and, when the scale must return to
                // zero first, also an exp carrying 重量需要返回零点.
                if (weightNotifies != null && !weightNotifies.isEmpty()) {
                    for (WeightNotify weightNotify : weightNotifies) {
                        if (weightNotify instanceof WeightInfoNotify) {
                            WeightInfoNotify weightInfoNotify = (WeightInfoNotify) weightNotify;
                            weightInfoNotify.weight(wr);
                            if (wr.isNeedBackZero()) {
                                weightInfoNotify.exp(wr, new MeterException(MeterStateEnum.重量需要返回零点));
                            }
                        }
                    }
                }
                // SerialDisplay receives every processed result whether or not any listeners are
                // registered.
                SerialDisplay.getInstance().setWeightResult(wr);
            } else {
                System.err.println("未知重量信息：" + target.toJSON());
            }
        } else {
            System.err.println("通用未知指令内容 -> " + target.toJSON());
        }
    }

    @Override
    public void exp(MeterException exp) {
        // Errors that reach this handler are only printed.
        System.err.println("通用异常指令内容 -> " + exp.getMessage());
    }
}
