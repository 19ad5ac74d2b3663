package com.dorvilin.meter.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * WIFI 秤 nid 管理: 每个 handler 一个 2 字节 nid (4 位 hex), 同一 handler 总得到同一 nid。
 * 从 0001 起依次分配, 0000 不用。
 */
public class NidManagerUtils {

    private final Map<String, String> nids = new HashMap<>();

    private int next = 1;

    private NidManagerUtils() {
    }

    private static class SingleNidManager {
        private static final NidManagerUtils INSTANCE = new NidManagerUtils();
    }

    public static NidManagerUtils getInstance() {
        return SingleNidManager.INSTANCE;
    }

    public synchronized String getNId(String handler) {
        String nid = nids.get(handler);
        if (nid == null) {
            nid = ByteUtils.int2Hex(next, 4);
            // 用完 FFFF 后回到 0001
            next = next >= 0xFFFF ? 1 : next + 1;
            nids.put(handler, nid);
        }
        return nid;
    }
}
