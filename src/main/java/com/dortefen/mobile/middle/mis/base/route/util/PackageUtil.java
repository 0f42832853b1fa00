/*
 * Compares the app's current versionName and versionCode with the pair last saved by updateVersion
 * in a private SharedPreferences file. Only updateVersion writes that pair, so isNewVersion keeps
 * reporting true until it runs. If package info cannot be read, isNewVersion reports true and
 * updateVersion writes nothing.
 */
package com.dortefen.mobile.middle.mis.base.route.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/**
 * 判断应用版本是否变化，用来决定是否重新扫描路由表。上次的版本存在 SharedPreferences 里。
 */
public final class PackageUtil {

    private static final String SP_NAME = "SP_ROUTER_CACHE";

    private static final String KEY_VERSION_NAME = "sp_router_version_name";

    private static final String KEY_VERSION_CODE = "sp_router_version_code";

    private PackageUtil() {}

    /**
     * 与上次 updateVersion 记录的 versionName / versionCode 不同（或从未记录、取不到包信息）时为 true。
     */
    public static boolean isNewVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            // Without package info there is nothing to compare, so the answer leans toward a
            // rescan.
            return true;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Only the code key is tested for presence. Once the pair has been written, the -1 default
        // below is never used.
        if (!sp.contains(KEY_VERSION_CODE)) {
            return true;
        }
        // A change in either part counts. For example, a build that keeps versionCode 5 but
        // changes versionName from "1.0" to "1.0.1" still reports true.
        return !TextUtils.equals(info.versionName, sp.getString(KEY_VERSION_NAME, null))
            || info.versionCode != sp.getInt(KEY_VERSION_CODE, -1);
    }

    public static void updateVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return;
        }
        // apply() updates the in-memory preferences at once and writes to disk later, so an
        // isNewVersion call right after already sees the new values.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_VERSION_NAME, info.versionName)
            .putInt(KEY_VERSION_CODE, info.versionCode)
            .apply();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            RLog.e("get package info failed", e);
            return null;
        }
    }
}
