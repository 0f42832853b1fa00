/*
 * A routed provider that stores one cookie. It maps the request data onto a CookieBean with a
 * lazily built Gson, then passes the bean's url and the bean itself through CookieSetImpl to
 * CookieProcess. The boolean result chooses between a success map and a fail with code -1.
 */
package com.valmevio.utilimpl.providers;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.valmevio.utilimpl.lib.model.CookieBean;
import com.valmevio.utilimpl.lib.responsityimp.CookieSetImpl;
import com.valmevio.utilimpl.lib.services.ICookieSet;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class SetCookieProvider extends AbsServiceProvider {

    /**
     * The field is created on the first onCreate and reused by this instance. It keeps nulls and
     * skips HTML escaping, the same settings GetCookieProvider uses.
     */
    private Gson gson;

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> args, IRequestCallBack callback, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, args, callback, delegateCallBack);

        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
        }
        JsonElement data = requestProviderBean.data;
        // Gson returns null for null data, and the null check below routes that case to failure.
        CookieBean cookieBean = gson.fromJson(data, CookieBean.class);
        ICookieSet cookieSet = new CookieSetImpl();
        // The && short-circuits, so setCookie only runs when a bean exists. Unlike
        // GetCookieProvider, the url is not checked for emptiness here; it is passed straight to
        // CookieProcess.
        boolean set = cookieBean != null && cookieSet.setCookie(cookieBean.getUrl(), cookieBean);
        if (set) {
            HashMap<String, Object> resultData = new HashMap<>();
            // code is the integer 0 here, while GetCookieProvider sends the string "0".
            resultData.put("code", 0);
            resultData.put("message", "set cookie success");
            callbackSuccess(resultData);
        } else {
            callbackFail(-1, "set coolie failure");
        }
    }

}
