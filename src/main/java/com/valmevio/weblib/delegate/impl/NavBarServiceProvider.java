/*
 * Lets a web page set the navigation bar's right-hand buttons. The request data is parsed into a
 * MenuBean and passed with a click listener to an INavigationView activity. Any other activity
 * gets a failure with code -1.
 */
package com.valmevio.weblib.delegate.impl;

import android.app.Activity;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.valmevio.weblib.bean.MenuBean;
import com.valmevio.weblib.listerens.WebNavBarListener;
import com.valmevio.weblib.ui.INavigationView;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * @des 定制导航栏插件
 */
public class NavBarServiceProvider extends AbsServiceProvider {
    @Override
    public void onCreate(Activity context, HashMap<Object, Object> extraParam, IRequestCallBack callBack,
                         DelegateCallBack delegateCallBack) {
        super.onCreate(context, extraParam, callBack, delegateCallBack);
        if (context instanceof INavigationView) {
            // serializeNulls changes only how Gson writes JSON, so parsing here behaves like a
            // default Gson.
            MenuBean menuBean = new GsonBuilder().serializeNulls().create()
                    .fromJson(requestProviderBean.data, MenuBean.class);

            ((INavigationView) context).showRightBtn(menuBean, new WebNavBarListener() {
                @Override
                public void onItemClick(View view, int position, String key) {
                    // callbackSuccess runs on every button tap, not once per request. For example,
                    // tapping the item with key "share" sends key "share" and code 0.
                    HashMap<String, Object> response = new HashMap<>();
                    response.put("key", key);
                    response.put("code", 0);
                    callbackSuccess(response);
                }
            });
        } else {
            callbackFail(-1, "非web界面不支持定制");
        }
    }
}
