/*
 * Reads a "url" string from the request's JSON data and hands it back through the success
 * callback, with option "finish" and the URL as content. If the key is missing, null or not a
 * string, the resulting exception is caught and the call fails with code 1.
 */
package com.college.signimpl.providers;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.valmevio.basekit.kit.basekit.ActivityManagers;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class SignInJinJiang extends AbsServiceProvider {
    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> params, IRequestCallBack requestCallBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, params, requestCallBack, delegateCallBack);
        // The cast sits outside the try, so data must be a JsonObject or null; null still reaches
        // the catch, because get below throws on it.
        JsonObject jsonObject = (JsonObject) requestProviderBean.data;
        ActivityManagers instance = ActivityManagers.Companion.getINSTANCE();
        Activity currentActivity = instance.getCurrentActivity();
        String url;
        try {
            // get returns null for an absent key, so the getAsString call throws and the catch
            // reports the failure instead.
            url = jsonObject.get("url").getAsString();
            HashMap<Object, Object> openMap = new HashMap<>();
            openMap.put("option", "finish");
            openMap.put("content", url);
            callbackSuccess(openMap);
        } catch (Exception e) {
            callbackFail(1, "msg does not exist");
        }

    }

}
