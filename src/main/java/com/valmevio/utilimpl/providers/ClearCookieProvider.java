/*
 * A routed provider that clears cookies through CookieClearImpl and reports the boolean outcome.
 * True gives a success map with code and message; false gives a fail with code -1.
 */
package com.valmevio.utilimpl.providers;

import android.app.Activity;

import com.valmevio.utilimpl.lib.responsityimp.CookieClearImpl;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * 清理Cookie
 */
public class ClearCookieProvider extends AbsServiceProvider {
    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> args, IRequestCallBack callback, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, args, callback, delegateCallBack);

        // A new CookieClearImpl is made on each call; the provider keeps no state of its own.
        boolean clear = new CookieClearImpl().clearCookie();
        if (clear) {
            HashMap<String, Object> resultData = new HashMap<>();
            // code is the integer 0 in this success map.
            resultData.put("code", 0);
            resultData.put("message", "clear cookie success");
            callbackSuccess(resultData);
        } else {
            callbackFail(-1, "clear coolie failure");
        }
    }
}
