/*
 * A routed provider that returns the cookies held for one URL. The request data is mapped onto a
 * CookieBean with Gson, and only its url is used. A non-empty url is passed through CookieGetImpl
 * to CookieProcess, and the resulting nested map is sent back under "cookie". A missing bean or
 * empty url gives a fail with code -1.
 */
package com.valmevio.utilimpl.providers;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.valmevio.utilimpl.lib.model.CookieBean;
import com.valmevio.utilimpl.lib.responsityimp.CookieGetImpl;
import com.valmevio.utilimpl.lib.services.ICookieGet;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class GetCookieProvider extends AbsServiceProvider {

    /**
     * The field is built lazily on the first onCreate and reused on later calls to the same
     * instance. It keeps nulls when serializing and does not escape HTML characters.
     */
    private Gson gson;

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> args, IRequestCallBack callback, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, args, callback, delegateCallBack);

        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
        }
        JsonElement data = requestProviderBean.data;
        // Gson returns null when data is null, which the check below turns into the fail path.
        CookieBean cookieBean = gson.fromJson(data, CookieBean.class);
        ICookieGet cookieGet = new CookieGetImpl();
        if (cookieBean != null && !TextUtils.isEmpty(cookieBean.getUrl())) {
            HashMap<String, Object> resultData = new HashMap<>();
            HashMap<String, HashMap<String, Object>> cookies = cookieGet.getCookie(cookieBean.getUrl());
            // code is the string "0", and the cookie map is passed as is, so any null values in it
            // stay in the result.
            resultData.put("code", "0");
            resultData.put("message", "get cookies exact");
            resultData.put("cookie", cookies);
            callbackSuccess(resultData);
        } else {
            callbackFail(-1, "the url is empty");
        }
    }
}
