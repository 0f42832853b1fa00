/*
 * Static helpers that ask Android's ConnectivityManager whether a network is active. isUseProxy is
 * fixed at false whatever the context.
 */
package com.dortefen.commoncode.network.toolbox;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the device's connection.
 */
public class WapProxyManager {

    public static boolean isConnected(Context context) {
        // A missing service or no active network counts as offline. getActiveNetworkInfo needs the
        // ACCESS_NETWORK_STATE permission.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True on a WAP access point that needs the carrier's proxy; such connections are no longer
     * used, so requests always go direct.
     */
    public static boolean isUseProxy(Context context) {
        return false;
    }
}
