package com.dortefen.wos.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortefen.wos.api.WosConfig;

public class NetworkUtils {

    /**
     * True when the active network is connected. Before WUploadManager.init there is no context to
     * ask, and the network is taken as available.
     */
    public static boolean isNetworkAvailable() {
        Context context = WosConfig.requestContext;
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
