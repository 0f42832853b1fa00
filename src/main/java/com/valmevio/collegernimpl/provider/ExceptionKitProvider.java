/*
 * Service provider that opens DefaultErrorScreen from the calling activity and reports code 0, or
 * fails with -1 when no activity is given.
 */
package com.valmevio.collegernimpl.provider;

import android.app.Activity;
import android.content.Intent;

import com.valmevio.collegernimpl.kit.activities.DefaultErrorScreen;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * 跳转错误处理界面的provider
 */
public class ExceptionKitProvider extends AbsServiceProvider {


    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> params, IRequestCallBack requestCallBack, DelegateCallBack delegateCallback) {
        super.onCreate(activity, params, requestCallBack, delegateCallback);
        if (activity != null) {
            // The success callback is sent right after startActivity returns, before the error
            // screen has appeared.
            activity.startActivity(new Intent(activity, DefaultErrorScreen.class));
            HashMap<Object, Object> result = new HashMap<>();
            result.put("code", 0);
            result.put("message", "跳转成功");
            callbackSuccess(result);
        } else {
            callbackFail(-1, "跳转失败");
        }

    }

}
