/*
 * Builds a fresh header map on every call, holding the platform name, the OS release, the device
 * brand and the app version name. The url is not used, so every request gets the same values. The
 * version name is read from BaseApplication's application each time.
 */
package com.valmevio.collegernimpl.kit.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.dortefen.commoncode.network.toolbox.ICommonHeader;
import com.valmevio.basekit.kit.basekit.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers the app's Rx requests and the RN pages carry: platform, system and app version.
 */
public class CommonHeaderImpl implements ICommonHeader {
    private static final CommonHeaderImpl instance = new CommonHeaderImpl();

    public static CommonHeaderImpl getInstance() {
        return instance;
    }

    private CommonHeaderImpl() {
    }

    @Override
    public Map<String, String> get(String url) {
        // A new map per call lets callers add entries without affecting other requests.
        Map<String, String> headers = new HashMap<>();
        headers.put("platform", "android");
        headers.put("osv", Build.VERSION.RELEASE);
        headers.put("brand", Build.BRAND);
        // Example: the map holds "platform" "android", "osv" such as "13", the brand, and the
        // version name.
        headers.put("version", appVersionName());
        return headers;
    }

    private static String appVersionName() {
        try {
            Context context = BaseApplication.Companion.getApplication();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName gives "", and any lookup failure does too.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
