/*
 * A process-wide text buffer, created lazily through a holder class, where handshake replies
 * accumulate; BCPort.shake clears it and appends to it.
 */
package com.dorvilin.meter.call.model;

public class BCCache {
    private String cache = "";
    private BCCache(){

    }
    private static class SingnleBCCache{
        private static BCCache INSTANCE = new BCCache();
    }
    public static BCCache getInstance(){
        return SingnleBCCache.INSTANCE;
    }

    public String getCache() {
        return cache;
    }
    public void addCache(String accept){
        this.cache+=accept;
    }
    public void clearCache(){
        this.cache = "";
    }
}
