/*
 * Background worker that reassembles a byte stream. Producers queue chunks with addBuffer, and the
 * loop joins each chunk onto whatever ProtocolBufferEvent left unconsumed last time, passes the
 * joined bytes to event.execute and keeps its return value as the new leftover. Chunks are
 * processed only while pause is true, and run returns once start is false. switchOn must therefore
 * be called before Thread.start, since run exits at once if start is still false; giveOver ends
 * the loop.
 */
package com.dorvilin.meter.protocol;

import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.protocol.model.GlobalPara;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProtocolBufferThread extends Thread {

    /**
     * A synchronized list, so addBuffer from other threads and remove(0) here can share it as a
     * first-in first-out queue.
     */
    private List<byte[]> buffer = Collections.synchronizedList( new ArrayList<>() );

    // 缓冲事件
    private ProtocolBufferEvent event;

    // 线程开闭
    private volatile boolean start = false ;
    // 运行状态
    private volatile boolean pause = false ;

    public ProtocolBufferThread(ProtocolBufferEvent event) {
        super( "ProtocolBufferEvent_Thread" );
        this.event = event;
    }

    @Override
    public void run() {

        while( start ){

            // Resets each time the inner pause loop is left, so partial data does not survive a
            // pause toggle.
            byte[] cache = new byte[0] ;

            while ( pause ) {

                while ( buffer != null && !buffer.isEmpty() ) {

                    byte[] next = new byte[0] ;

                    // 获取队列前一条
                    try {
                        next = buffer.remove(0);

                        if(GlobalPara.getInstance().isRunLog()){
                            System.out.printf("缓冲获取[%s]：%s 当前缓冲[%s]：%s%n", next.length, ByteUtils.toHexString(next), cache.length, ByteUtils.toHexString(cache));
                        }
                    } catch (Exception ignored) {}

                    // 执行并区分异常
                    try {
                        // For example, leftover AA and chunk BB CC join to AA BB CC; if execute
                        // consumes AA BB and returns CC, CC becomes the leftover.
                        byte[] bytes = ByteUtils.byteMerger(cache, next );

                        if(GlobalPara.getInstance().isRunLog()){
                            System.out.printf("执行传递[%s]：%s%n", bytes.length, ByteUtils.toHexString(bytes));
                        }

                        cache = event.execute( bytes );

                        if(GlobalPara.getInstance().isRunLog()){
                            System.out.printf("执行返回[%s]：%s%n", cache.length, ByteUtils.toHexString(cache));
                        }
                    }catch (Exception e){
                        // On failure the old leftover is dropped, and only the new chunk is kept
                        // for the next merge.
                        cache = next ;
                    }

                    try {
                        sleep(2);
                    } catch (InterruptedException ignored) {}
                }

                try {
                    sleep(2);
                } catch (InterruptedException ignored) {}

            }
        }
    }

    public synchronized void giveOver(){

        start = false ;

        pause = false ;

        try {
            // The wait gives the loop, which sleeps 2 ms per pass, time to see the cleared flags
            // before the queue is emptied.
            sleep(500);
        } catch (InterruptedException ignored) {}

        clear();
    }

    public synchronized void switchOn(){
        start = true ;
        // Toggles rather than sets, so a second switchOn stops processing while start stays true.
        pause = !pause ;
        clear();
    }

    public void addBuffer( byte[] bytes ){
        buffer.add( bytes );
    }

    public void clear(){
        buffer.clear();
    }

}
