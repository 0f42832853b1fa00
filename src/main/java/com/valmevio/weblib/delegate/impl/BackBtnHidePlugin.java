/*
 * Reads the boolean "hide" field from the request's JSON data object, passes it to the activity's
 * supportGoBack, and replies with success and no payload. The activity is cast to INavigationView
 * without a check, and requestProviderBean is read only after super.onCreate has run.
 */
package com.valmevio.weblib.delegate.impl;

import android.app.Activity;

import com.valmevio.weblib.ui.INavigationView;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * @des 隐藏返回按钮插件
 */
public class BackBtnHidePlugin extends AbsServiceProvider {
    @Override
    public void onCreate(Activity context, HashMap<Object, Object> extraParam, IRequestCallBack callBack,
                         DelegateCallBack delegateCallBack) {
        super.onCreate(context, extraParam, callBack, delegateCallBack);
        ((INavigationView) context).supportGoBack(requestProviderBean.data.getAsJsonObject()
                .get("hide").getAsBoolean());
        callbackSuccess(null);
    }
}
