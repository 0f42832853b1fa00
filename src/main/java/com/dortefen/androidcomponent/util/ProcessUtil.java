/*
 * Process-name constants plus a lookup of the current process name, which compares this process's
 * pid with each running app process that ActivityManager reports.
 */
package com.dortefen.androidcomponent.util;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtil {

    public static final String PROCESS_NAME_MAIN = "com.dortefen.crm";
    public static final String PROCESS_NAME_PUSH = "io.rong.push";
    public static final String PROCESS_NAME_LEAKCANARY = "com.dortefen.crm:leakcanary";
    public static final String PROCESS_NAME_IPC = "com.dortefen.crm:ipc";
    public static final String PROCESS_NAME_TOOLS = "com.dortefen.crm:tools";
    public static final String PROCESS_NAME_PUSH_SERVICE = "com.dortefen.crm:pushservice";

    /**
     * 获取当前进程名
     */
    public static String getCruProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null result here makes ComponentService match no process and register no delegates.
        if (activityManager == null)
            return null;
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // Null also when no running entry has this pid.
        return null;
    }

}
