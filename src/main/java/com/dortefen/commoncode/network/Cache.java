/*
 * Defines a keyed store of cached responses and the Entry each one is kept in. An Entry holds the
 * body stream, an etag, dates and headers, plus two absolute millisecond deadlines: past ttl it is
 * expired, and past softTtl it is still usable but due for refresh.
 */
package com.dortefen.commoncode.network;

import java.util.Collections;
import java.util.Map;

public interface Cache {

    public Entry get(String key);

    public void put(String key, Entry entry);

    public void initialize();
    
    public void invalidate(String key, boolean fullExpire);
    
    public void remove(String key);

    public void clear();

    public static class Entry {
        public RespInputStream data;
        public String etag;
        public long serverDate;
        public long lastModified;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }

}
