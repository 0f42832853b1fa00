/*
 * Application-wide singleton that must be set up with init() before getInstance(). It keeps the
 * application context and answers connectivity and proxy questions through WapProxyManager.
 */
package com.dortefen.commoncode.network;

import android.content.Context;

import com.dortefen.commoncode.network.toolbox.WapProxyManager;

public class NetworkHook {
    
    private static NetworkHook instance = null;
    private Context mContext;
    
    private NetworkHook(Context context) {
        mContext = context.getApplicationContext();
    }
    
    public static void init(Context context) {
        // Only the first init call creates the instance; later calls with another context are
        // ignored.
        if (instance == null) {
            instance = new NetworkHook(context);
        }
    }
    
    public static NetworkHook getInstance() {
        if (instance == null) {
            // Calling before init() fails with IllegalArgumentException rather than returning
            // null.
            throw new IllegalArgumentException("NetworkHook should init before use");
        }
        return instance;
    }
    
    public boolean isConnected() {
        return WapProxyManager.isConnected(mContext);
    }
    
    public boolean isNeedProxy() {
        return WapProxyManager.isUseProxy(mContext);
    }
    
    public void beforeRequest() {
    }
    
    public void beforeConnect() {
    }
    
}
