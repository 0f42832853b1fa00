/*
 * A routed provider that reports whether the app is in the foreground. It reads a static flag from
 * CollegeActivityLifecycleCallbacks and always answers through callbackSuccess with a map holding
 * code, message and isForeground.
 */
package com.valmevio.utilimpl.providers;

import android.app.Activity;

import com.valmevio.utilimpl.appstatus.CollegeActivityLifecycleCallbacks;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class CheckAppForeground extends AbsServiceProvider {
    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> args, IRequestCallBack callback, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, args, callback, delegateCallBack);

        // No fail path exists: the flag is read as it stands at the moment of the call.
        boolean isForeground = CollegeActivityLifecycleCallbacks.isOnForeground();
        HashMap<String, Object> resultData = new HashMap<>();
        // Here code is the integer 0, while some sibling providers send the string "0".
        resultData.put("code", 0);
        resultData.put("message", "call success");
        resultData.put("isForeground", isForeground);
        callbackSuccess(resultData);
    }
}
