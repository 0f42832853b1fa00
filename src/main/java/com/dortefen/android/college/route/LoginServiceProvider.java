/*
 * Route service that opens the login page and reports success at once.
 */
package com.dortefen.android.college.route;

import android.app.Activity;

import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * 登录服务: opens the login page (meishi://login).
 */
public class LoginServiceProvider extends AbsServiceProvider {

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> args, IRequestCallBack callback, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, args, callback, delegateCallBack);
        Router.build("meishi://login").go(activity);
        // Code 0 is reported as soon as the page is started, before the user signs in and whether
        // or not they do. The sign-in itself is announced later by a LoginEvent from the SMS code
        // page.
        HashMap<String, Object> result = new HashMap<>();
        result.put("code", 0);
        callbackSuccess(result);
    }
}
