/*
 * Static logging wrapper that writes under the tag "Router" unless a tag is given. The i and w
 * methods print only after showLog(true), while both e methods always print.
 */
package com.dortefen.mobile.middle.mis.base.route.util;

import android.util.Log;

/**
 * 内部日志输出
 */
public class RLog {

    /**
     * Shared by all callers and off by default.
     */
    private static boolean enabled = false;


    /**
     * 是否可以输出log
     */
    public static void showLog(boolean enabled) {
        RLog.enabled = enabled;
    }

    public static void i(String content) {

        if(!enabled) {
            return;
        }

        // Null content is skipped rather than logged.
        if(content != null){
            Log.i("Router", content);
        }
    }

    public static void i(String tag, String content) {

        if(!enabled) {
            return;
        }

        if(content != null){
            Log.i(tag, content);
        }
    }


    public static void w(String content) {

        if(!enabled) {
            return;
        }

        if(content != null){
            Log.w("Router", content);
        }
    }


    /**
     * Ignores the enabled flag, so errors reach the log even when logging is off.
     */
    public static void e(String content) {

        if(content != null){
            Log.e("Router", content);
        }
    }

    public static void e(String content, Throwable throwable) {

        // Passes the throwable along so its stack trace is logged.
        Log.e("Router", content, throwable);
    }

}
