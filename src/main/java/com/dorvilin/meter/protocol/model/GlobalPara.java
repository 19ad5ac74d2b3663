package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.device._inner.DJSONData;
import com.dorvilin.common.model.device.barcode_format.DBarcodeFormat;
import com.dorvilin.common.model.device.info.DServerInfo;
import com.dorvilin.common.model.inter.DataJSONModel;
import com.dorvilin.common.model.device.saleman.DSaleMan;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.utils.Constant;

import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局参数: TMS 数值参数, TMT 文本参数, 运行日志开关, 关键数据存储
 */
public class GlobalPara {

    /**
     * 参数变更通知: setTMS 改变 refreshIds 中的参数时调用 refreshAction
     */
    public interface GlobalParaRefresh {
        int[] refreshIds();

        void refreshAction(int no, int value);
    }

    // TMS ids of these settings
    private static final int TMS_DEVICE_NUMBER = 10;    // 秤号
    private static final int TMS_WEIGHT_UNIT = 214;     // 重量单位 3 kg,4 g,5 t,6 lb,7 500g,8 100g,9 lb/4
    private static final int TMS_LEAD_CHECK = 287;      // 铅封检测 0 关, 其它 开 (默认开)
    private static final int TMS_AI_WEIGHT_VALID = 1036; // AI 有效重量, 小数位数取 TMS 208
    private static final int TMS_AI_WEIGHT_QUIT = 1037;  // AI 退出重量, 小数位数取 TMS 208

    private final Map<Integer, Integer> tms = new ConcurrentHashMap<>();
    private final Map<Integer, String> tmt = new ConcurrentHashMap<>();
    // ids changed since their last checkTMS_Update
    private final Set<Integer> updated = ConcurrentHashMap.newKeySet();
    private final List<GlobalParaRefresh> refreshes = new CopyOnWriteArrayList<>();
    // in-memory store with MeterDBService's operations
    private final Map<String, String> db = new ConcurrentHashMap<>();

    private volatile boolean runLog;
    private volatile boolean privilege;
    private volatile String systemID;
    private volatile ExecutorService executor;

    private GlobalPara() {
    }

    private static class SingleGlobalPara {
        private static final GlobalPara SINGLETON = new GlobalPara();
    }

    public static GlobalPara getInstance() {
        return SingleGlobalPara.SINGLETON;
    }

    public boolean isRunLog() {
        return runLog;
    }

    public void setRunLog(boolean runLog) {
        this.runLog = runLog;
    }

    public void addRefresh(GlobalParaRefresh refresh) {
        if (refresh != null) {
            refreshes.add(refresh);
        }
    }

    /**
     * An unset id reads as 0.
     */
    public int getTMS(int no) {
        return getTMS(no, 0);
    }

    public int getTMS(int no, int def) {
        Integer value = tms.get(no);
        return value == null ? def : value;
    }

    /**
     * def when unset; a value below min reads as min.
     */
    public int getTMS(int no, int def, int min) {
        return Math.max(getTMS(no, def), min);
    }

    /**
     * Only a changed value marks the id as updated and reaches the listeners holding the id.
     */
    public void setTMS(int no, int value) {
        Integer old = tms.put(no, value);
        if (old != null && old == value) {
            return;
        }
        updated.add(no);
        for (GlobalParaRefresh refresh : refreshes) {
            int[] ids = refresh.refreshIds();
            if (ids == null) {
                continue;
            }
            for (int id : ids) {
                if (id == no) {
                    refresh.refreshAction(no, value);
                    break;
                }
            }
        }
    }

    /**
     * True if one of the ids changed since its last check; all given ids count as checked.
     */
    public boolean checkTMS_Update(int[] ids) {
        boolean changed = false;
        if (ids != null) {
            for (int id : ids) {
                changed |= updated.remove(id);
            }
        }
        return changed;
    }

    /**
     * TMT 文本, ids in protocol.constant.TMT; an unset slot reads as "".
     */
    public String getTMT(int no) {
        String text = tmt.get(no);
        return text == null ? "" : text;
    }

    /**
     * The .tms layout: one "number value" pair per line, separated
     * by whitespace, blank lines ignored. Lines of any other form are skipped. Values go through setTMS, so listeners see them.
     */
    public void TMS_Receive_MultiLine(String text) {
        if (text == null) {
            return;
        }
        for (String line : text.split("\\r?\\n|\\r")) {
            String[] pair = line.trim().split("\\s+", 2);
            if (pair.length < 2) {
                continue;
            }
            try {
                setTMS(Integer.parseInt(pair[0]), Integer.parseInt(pair[1].trim()));
            } catch (NumberFormatException e) {
                if (isRunLog()) {
                    System.out.printf("TMS 行无效: %s%n", line);
                }
            }
        }
    }

    public Charset getProgram_encoding() {
        return Charset.forName(Constant.DEFAULT_CHARSET);
    }

    /**
     * Shared pool for short background jobs; daemon threads, so it never keeps the JVM alive.
     */
    public Executor executor() {
        if (executor == null) {
            synchronized (this) {
                if (executor == null) {
                    executor = Executors.newCachedThreadPool(r -> {
                        Thread thread = new Thread(r, "GlobalPara-executor");
                        thread.setDaemon(true);
                        return thread;
                    });
                }
            }
        }
        return executor;
    }

    public String db_find(String lunique) {
        return lunique == null ? null : db.get(lunique);
    }

    public boolean db_insert(String lunique, String t2) {
        if (lunique == null || t2 == null) {
            return false;
        }
        db.put(lunique, t2);
        return true;
    }

    public boolean db_delete(String lunique) {
        return lunique != null && db.remove(lunique) != null;
    }

    /**
     * The system id: the hardware address of the first
     * non-loopback network interface in hex, "" when there is none.
     */
    public String getSystemID() {
        if (systemID == null) {
            String id = "";
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    byte[] mac = ni.isLoopback() ? null : ni.getHardwareAddress();
                    if (mac != null && mac.length > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : mac) {
                            sb.append(String.format("%02X", b));
                        }
                        id = sb.toString();
                        break;
                    }
                }
            } catch (Exception e) {
                if (isRunLog()) {
                    System.out.printf("SystemID Error: %s%n", e.getMessage());
                }
            }
            systemID = id;
        }
        return systemID;
    }

    public int getDeviceNumber() {
        return getTMS(TMS_DEVICE_NUMBER);
    }

    /**
     * 设备信息 (网络 INF 应答); 内容: systemID 与秤号
     */
    public DataJSONModel deviceInfo() {
        DJSONData info = new DJSONData();
        info.put("systemID", getSystemID());
        info.put("deviceNumber", getDeviceNumber());
        return info;
    }

    /**
     * 网络 MAC 应答: 即 systemID (首个非回环网卡的硬件地址 hex)
     */
    public DataJSONModel deviceMac() {
        DJSONData mac = new DJSONData();
        mac.put("mac", getSystemID());
        return mac;
    }

    public int getWeightUNIT() {
        return getTMS(TMS_WEIGHT_UNIT, 3);
    }

    /**
     * Codes 3..9 are weight units (kg, g, t, lb, 500g, 100g, lb/4); any other code counts pieces.
     */
    public boolean EcsCal_Unit_isWeight(int unit) {
        return unit >= 3 && unit <= 9;
    }

    /**
     * The value as plain text with its own scale, "" for null.
     */
    public String GetStringDigit(BigDecimal value) {
        return value == null ? "" : value.toPlainString();
    }

    public BigDecimal getAiWeightValid() {
        return BigDecimal.valueOf(getTMS(TMS_AI_WEIGHT_VALID), getTMS(208));
    }

    public BigDecimal getAiWeightQuit() {
        return BigDecimal.valueOf(getTMS(TMS_AI_WEIGHT_QUIT), getTMS(208));
    }

    /**
     * Goes to JLog; like every JLog call it is dropped until JLog.init is given a logger.
     */
    public void Write_Log(String type, String content) {
        JLog.info("{}: {}", type, content);
    }

    /**
     * 仪表权限开关状态 (AD 重量包上报)
     */
    public void setPrivilege(boolean privilege) {
        this.privilege = privilege;
    }

    // 服务端信息与当前营业员 (开机打印用), 未设置为 null
    private volatile DServerInfo serverInfo;
    private volatile DSaleMan saleMan;

    public DServerInfo getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(DServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    public DSaleMan getSaleMan() {
        return saleMan;
    }

    public void setSaleMan(DSaleMan saleMan) {
        this.saleMan = saleMan;
    }

    // 条码格式, 按格式号 (TMS 122/124/126/128 与 TMS 1 所指)
    private final Map<Integer, DBarcodeFormat> barcodes = new ConcurrentHashMap<>();

    /**
     * The format of that number, null when none is set.
     */
    public DBarcodeFormat GetBarcode(int no) {
        return barcodes.get(no);
    }

    public void SetBarcode(DBarcodeFormat format) {
        barcodes.put(format.getNo(), format);
    }

    public boolean Lead_Check() {
        return getTMS(TMS_LEAD_CHECK, 1) != 0;
    }

    // 配置的量程分度, 按单位 (3 kg, 4 g, 6 lb)
    private final Map<Integer, WeightMN> weightMNs = new ConcurrentHashMap<>();

    /**
     * The configured range set of the unit, null when none (WeightCal then derives it from the
     * board). A configured set holds for every capacity and grading (TMS 213).
     */
    public WeightMN get_WeightMN(BigDecimal cap, int spec213, int unit) {
        return weightMNs.get(unit);
    }

    public void set_WeightMN(int unit, WeightMN mn) {
        if (mn == null) {
            weightMNs.remove(unit);
        } else {
            weightMNs.put(unit, mn);
        }
    }
}
