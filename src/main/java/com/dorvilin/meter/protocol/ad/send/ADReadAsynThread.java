/*
 * Runs a background worker that feeds queued byte chunks to an ADAsynEvent handler. Producers call
 * addBuffer from any thread, and the worker drains the synchronized list in arrival order. It puts
 * the bytes the handler returned last time in front of each chunk and passes the merged array to
 * execute. switchOn must set start before the thread is started, or run returns at once. giveOver
 * clears both flags, waits half a second, then empties the queue.
 */
package com.dorvilin.meter.protocol.ad.send;

import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ADReadAsynThread extends Thread {

    /**
     * Synchronized so that addBuffer, clear and the worker's remove(0) can interleave without
     * corrupting the list.
     */
    private List<byte[]> buffer = Collections.synchronizedList(new ArrayList<byte[]>());

    private ADAsynEvent asynEvent;
    /**
     * 线程
     */
    private volatile boolean start = false;

    private volatile boolean pause = false;

    public ADReadAsynThread(ADAsynEvent asynEvent) {
        super("ADAsynEvent_Thread");
        this.asynEvent = asynEvent;
    }

    @Override
    public void run() {
        while (start && !isInterrupted()) {
            // Holds the leftover that execute hands back, which goes in front of the next chunk;
            // it starts empty each time draining resumes after a pause.
            byte[] cache = new byte[0];
            while (pause) {
                while (buffer != null && !buffer.isEmpty()) {
                    byte[] next;
                    try {
                        // A clear on another thread can empty the list between the isEmpty check
                        // and this remove; the catch then merges an empty chunk instead.
                        next = buffer.remove(0);
                    } catch (Exception e) {
                        next = new byte[0];
                    }
                    try {
                        byte[] bytes = ByteUtils.byteMerger(cache, next);
                        cache = asynEvent.execute(bytes);
                    } catch (Exception e) {
                        JLog.debug("执行 AD异步线程 异常：{}", e.getMessage(), e);
                        // On failure the earlier leftover is dropped and only the current chunk is
                        // kept for the next merge.
                        cache = next;
                    }
                }
                if (asynEvent != null) {
                    asynEvent.expireCheck();
                }
                try { // 防止占用整个线程周期 间隔3毫秒取一下
                    Thread.sleep(3);
                } catch (InterruptedException interruptedException) {
                }
            }
            try {
                Thread.sleep(3);
            } catch (InterruptedException interruptedException) {
            }
        }
    }

    /**
     * 关闭流程 干掉所有多读线程
     */
    public synchronized void giveOver(){
        try {
            interrupt();
        } catch (Exception e) {
        } finally {
            start = false;
            pause = false;
            try {
                Thread.sleep(500);
            } catch (InterruptedException interruptedException) {
            }
        }
        clear();
    }

    /**
     * 启动流程 激活多读线程
     */
    public synchronized void switchOn(){
        start = true;
        // Toggles rather than sets: the first call starts draining, a second call pauses it, and a
        // third resumes it.
        pause = !pause;
        clear();
    }

    public void addBuffer(byte[] bytes) {
        buffer.add(bytes);
    }

    public void clear() {
        buffer.clear();
    }
}
