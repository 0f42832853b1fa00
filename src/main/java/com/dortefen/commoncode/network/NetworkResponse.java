/*
 * Immutable result of a request: body stream, status code, headers, a not-modified flag and the
 * time the request took. The shorter constructors fill in the rest with defaults.
 */
package com.dortefen.commoncode.network;

import java.util.Collections;
import java.util.Map;

public class NetworkResponse {
    
    public final RespInputStream data;
    
    public final int statusCode;
    
    public final Map<String, String> headers;
    
    public final boolean notModified;
    
    /**
     * Zero for every constructor that takes no network time.
     */
    public final long networkTimeMs;
    
    public NetworkResponse(RespInputStream data, Map<String, String> headers) {
        // Defaults to status 200, with not-modified false and zero network time; the cache
        // dispatcher builds responses from cache entries this way.
        this(200, data, headers, false, 0);
    }
    
    public NetworkResponse(int statusCode, RespInputStream data, Map<String, String> headers, boolean notModified,
            long networkTime) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTime;
    }
    
    public NetworkResponse(int statusCode, RespInputStream data, Map<String, String> headers, boolean notModified) {
        this(statusCode, data, headers, notModified, 0);
    }

    public NetworkResponse(RespInputStream data, int statusCode) {
        this(200, data, Collections.<String, String>emptyMap(), false, 0);
    }
    
}
