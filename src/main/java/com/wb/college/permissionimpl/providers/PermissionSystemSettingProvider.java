/*
 * Opens the system application-details settings screen for the calling app and reports whether
 * that was possible. onCreate runs the base setup, builds an APPLICATION_DETAILS_SETTINGS intent
 * addressed to this package and checks that something can handle it. If so, it starts the screen
 * with the base enter and exit animations and calls callbackSuccess; otherwise it calls
 * callbackFail with -1.
 */
package com.wb.college.permissionimpl.providers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;

import com.wb.college.permissionimpl.R;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class PermissionSystemSettingProvider extends AbsServiceProvider {
    /**
     * 跳转系统权限页面
     */
    @Override
    public void onCreate(@NonNull Activity activity, @Nullable HashMap<Object, Object> params, @Nullable IRequestCallBack createCallBack, @NonNull DelegateCallBack delegate) {
        super.onCreate(activity, params, createCallBack, delegate);
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // A null from resolveActivity means no activity handles the intent; checking first avoids
        // the ActivityNotFoundException that startActivity would throw and reports -1 instead.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this.activity, R.anim.base_activity_enter, R.anim.base_activity_exit).toBundle());
            HashMap<String, Object> resultMap = new HashMap<>();
            // Success carries an empty string as its code, not a number.
            resultMap.put("code", "");
            resultMap.put("message", "跳转成功");
            callbackSuccess(resultMap);
        } else {
            callbackFail(-1,"未找到对应类");
        }
    }
}
