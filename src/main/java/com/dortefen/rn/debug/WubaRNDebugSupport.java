/*
 * Reads and writes one string preference. getServerIP returns an empty string when nothing has
 * been saved.
 */
package com.dortefen.rn.debug;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The address (host:port) of the JS development server. It is kept where React Native's developer
 * support reads it, "debug_http_host" in the default shared preferences.
 */
public class WubaRNDebugSupport {
    private static final String DEBUG_HTTP_HOST = "debug_http_host";
    private static final WubaRNDebugSupport instance = new WubaRNDebugSupport();

    public static WubaRNDebugSupport getInstance() {
        return instance;
    }

    private WubaRNDebugSupport() {
    }

    public String getServerIP(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(DEBUG_HTTP_HOST, "");
    }

    public void saveServerIP(Context context, String serverIP) {
        // apply() writes asynchronously, so a read right after sees the new value in memory even
        // before it reaches disk.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(DEBUG_HTTP_HOST, serverIP).apply();
    }
}
