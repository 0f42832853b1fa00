/*
 * A routed provider that gathers app and device facts into one map and always returns it through
 * callbackSuccess. Version values come from AppUtil and the calling activity. Device values come
 * from android.os.Build, and the bundle ID is the package name.
 */
package com.valmevio.utilimpl.providers;

import android.app.Activity;
import android.os.Build;

import com.valmevio.utilimpl.lib.utils.AppUtil;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class GetSystemInfoServiceProvider extends AbsServiceProvider {
    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> args, IRequestCallBack callback, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, args, callback, delegateCallBack);

        HashMap<String, Object> systemInfo = new HashMap<>();
        systemInfo.put("appVersion", AppUtil.getAppVersionName(activity)); // app 版本号
        systemInfo.put("appBuildVersion", AppUtil.getAppVersionCode(activity)); // app 构建版本号
        // Despite the key name, this holds Build.MANUFACTURER, not a user-set device name.
        systemInfo.put("userPhoneName", Build.MANUFACTURER);
        systemInfo.put("platform", "Android");
        systemInfo.put("brand", Build.BRAND);
        systemInfo.put("model", Build.MODEL);
        systemInfo.put("systemVersion", Build.VERSION.RELEASE);
        // pixelRatio is always sent as an empty string; it is never measured.
        systemInfo.put("pixelRatio", "");
        // The package name comes from the activity passed in, so activity must not be null here.
        systemInfo.put("bundleID", activity.getPackageName());
        callbackSuccess(systemInfo);
    }
}
