/*
 * Gates the SDK's logcat output under the tag "QRCode": d and e write only after setDebug(true),
 * and debug is off by default.
 */
package com.dortefen.wuxian.qrcodesdk.core;

import android.util.Log;

/**
 * Switches the SDK's debug log on or off.
 */
public class QRCodeUtil {
    private static final String TAG = "QRCode";
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }
}
