/*
 * Makes sure location can be used. If LocationUtil reports it off, the plugin either asks for the
 * location and phone-state permissions, or opens the system location settings screen when fine
 * location is already granted or the system is below API 23. Replies are success maps under the
 * key result. On the permission path the reply comes from onRequestPermissionsResult, which sends
 * "1" or "0" and then calls finish.
 */
package com.valmevio.weblib.delegate.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valmevio.weblib.utils.LocationUtil;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * @des 获取定位
 */
public class LocationSettingPlugin extends AbsServiceProvider {
    /**
     * Code passed with the settings screen launch. No result for it is handled here, so the reply
     * "1" goes out as soon as the screen is launched, not after the user returns.
     */
    public static final int PRIVATE_CODE = 1315;//打开定位设置页的请求码

    /**
     * Request code that onRequestPermissionsResult matches to handle only this plugin's own
     * permission request.
     */
    public static final int BAIDU_READ_PHONE_STATE = 100;//定位权限请求码

    /**
     * Requested as one batch. grantResults follows this order, so index 0 is coarse and index 1 is
     * fine location.
     */
    public static final String[] LOCATIONGPS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};


    /**
     * Wraps the value as the result entry of a success reply, e.g. "1" becomes result "1".
     */
    private void callback(String result) {
        HashMap<String, String> response = new HashMap<>();
        response.put("result", result);
        callbackSuccess(response);
    }

    @Override
    public void onCreate(Activity context, HashMap<Object, Object> extraParam, IRequestCallBack callBack,
                         DelegateCallBack delegateCallBack) {
        super.onCreate(context, extraParam, callBack, delegateCallBack);
        boolean open = LocationUtil.getMapAuthorityState(context);
        if (!open) {
            // Runtime permissions exist only from API 23. Below that, the settings screen is
            // opened directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasFineLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

                // Only fine location is checked. When it is missing, no reply is sent here; it
                // comes later through onRequestPermissionsResult.
                if (hasFineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(context, LOCATIONGPS, BAIDU_READ_PHONE_STATE);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivityForResult(intent, PRIVATE_CODE);
                    callback("1");
                }
            } else {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivityForResult(intent, PRIVATE_CODE);
                callback("1");
            }
        } else {
            // Location is already on, so the reply is "1" at once and no screen is shown.
            callback("1");
        }

    }

    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
        if (requestCode == BAIDU_READ_PHONE_STATE) {//定位权限请求
            // "1" needs both coarse and fine location granted. For example, grant results of
            // granted, denied, granted give "0"; the phone-state result is not read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED

                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                callback("1");
            } else {
                callback("0");
            }
            finish();

        }
    }
}
