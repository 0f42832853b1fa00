/*
 * Finds the name of the running process by reading its /proc cmdline entry and caches it in a
 * static field. isMainProcess compares that name with the app's package name to tell whether the
 * code runs in the main process.
 */
package com.valmevio.collegernimpl.kit.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProcessUtil {
    private static final String TAG = ProcessUtil.class.getSimpleName();
    /**
     * Cached result; an empty value counts as not yet read, so a failed read is retried on the
     * next call.
     */
    private static String processName = null;
    @SuppressWarnings("resource")
    public static String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            processName = "";
            BufferedReader br = null;
            try {

                // ISO-8859-1 maps every byte to exactly one char.
                br = new BufferedReader(new InputStreamReader(
                        new FileInputStream("/proc/" + android.os.Process.myPid()
                                + "/cmdline"), "iso-8859-1"));

                int c;
                StringBuilder processNameBuilder = new StringBuilder();
                // cmdline holds NUL-separated arguments; stopping at the first 0, or at -1 when
                // the stream ends, keeps only the first argument, e.g. "com.example.app:push".
                while ((c = br.read()) > 0) {
                    processNameBuilder.append((char) c);
                }
                processNameBuilder.trimToSize();
                processName = processNameBuilder.toString();

                LogUtils.d(TAG, "current process name is: " + processName);
            } catch (Exception e) {
                LogUtils.e(TAG, "read process name error", e);
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        LogUtils.e(TAG, "close stream error", e);
                    }
                }
            }

        }

        return processName;
    }

    public static boolean isMainProcess(Context context) {
        // Android names the main process after the package, while secondary processes carry a
        // suffix such as ":remote", so only the main one matches exactly.
        return context.getPackageName().equals(getProcessName());
    }
}
