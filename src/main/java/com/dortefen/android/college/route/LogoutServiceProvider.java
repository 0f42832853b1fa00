/*
 * Route service that signs the user out, announces it with LoginOutEvent and reports code 0.
 */
package com.dortefen.android.college.route;

import android.app.Activity;

import com.dortefen.android.college.ui.login.SignInService;
import com.dortefen.androidcomponent.core.SystemServer;
import com.dortefen.androidcomponent.event.LoginOutEvent;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * 退出登录服务: forgets the signed-in user and tells the cubes.
 */
public class LogoutServiceProvider extends AbsServiceProvider {

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> args, IRequestCallBack callback, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, args, callback, delegateCallBack);
        // Sign-out runs before the event is posted, so handlers of LoginOutEvent find it already
        // done.
        SignInService.signOut();
        SystemServer.postEvent(new LoginOutEvent());
        HashMap<String, Object> result = new HashMap<>();
        // Code 0 is reported on every call; this method has no failure path.
        result.put("code", 0);
        callbackSuccess(result);
    }
}
