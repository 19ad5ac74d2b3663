/*
 * Keeps one process-wide first-in, first-out queue of byte arrays in a synchronized list, created
 * lazily through the holder class: addBuffer appends, hasNext tells whether anything is waiting,
 * next takes the oldest and clear drops everything.
 */
package com.dorvilin.meter.protocol.ad.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ADCache extends Thread {
    private List<byte[]> buffer;
    private ADCache(){
        this.buffer = Collections.synchronizedList(new ArrayList<byte[]>());
    }
    private static class SingleADCache {
        private static ADCache INSTANCE = new ADCache();
    }
    public static ADCache getInstance(){
        return SingleADCache.INSTANCE;
    }
    public byte[] next(){
        try {
            // An empty list makes remove throw, and that comes back as an empty array, so check
            // hasNext to tell an empty queue from a stored empty array.
            return this.buffer.remove(0);
        }catch (Exception e){
            return new byte[0];
        }
    }
    public boolean hasNext(){
        return this.buffer != null && ! this.buffer.isEmpty();
    }

    public synchronized void addBuffer(byte[] res) {
        this.buffer.add(res);
    }
    public void clear(){
        this.buffer.clear();
    }

}
