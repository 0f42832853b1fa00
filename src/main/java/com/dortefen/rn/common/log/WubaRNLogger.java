/*
 * Static logger writing under one logcat tag. d lines are dropped until init(true), while i and e
 * always log.
 */
package com.dortefen.rn.common.log;

import android.util.Log;

import java.util.Arrays;

/**
 * The RN framework's logcat logger; debug lines only in a debuggable setup.
 */
public class WubaRNLogger {
    private static final String TAG = "WubaRN";
    private static boolean sDebug;

    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg, Object... args) {
        if (sDebug) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void e(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }

    private static String format(String msg, Object... args) {
        // Null or no args print msg alone; otherwise the args follow it in brackets, so d("load",
        // 1, "a") logs "load [1, a]".
        return args == null || args.length == 0 ? String.valueOf(msg) : msg + " " + Arrays.toString(args);
    }
}
