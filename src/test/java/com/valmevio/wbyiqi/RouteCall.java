/*
 * Opens a provider route on a host activity, passes it a request bean with mode "native" and the
 * parsed JSON under the key "requestBean", and records whichever callback it answers with in the
 * two public fields.
 */
package com.valmevio.wbyiqi;

import android.app.Activity;

import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.FakeActivityDelegate;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;
import com.google.gson.JsonParser;

import java.util.HashMap;

/**
 * Calls a provider route the way the app's bridges do and keeps what it answers.
 */
public class RouteCall implements IRequestCallBack {

    /**
     * Holds the requestParams map given to onSuccess, not its object argument, and stays null
     * until that callback runs.
     */
    public HashMap<?, ?> success;
    public String fail;

    public static RouteCall run(Activity activity, String uri, String json) {
        FakeActivityDelegate delegate = Router.build(uri).navigation(activity);
        RequestProviderBean bean = new RequestProviderBean();
        bean.mode = "native";
        bean.data = json == null ? null : JsonParser.parseString(json);
        HashMap<Object, Object> map = new HashMap<>();
        map.put("requestBean", bean);
        RouteCall call = new RouteCall();
        // This object is the callback, so its fields hold the answer once the delegate calls
        // onSuccess or onFail.
        delegate.onCreate(activity, map, call, null);
        return call;
    }

    @Override
    public void onSuccess(String key, Object object, HashMap requestParams) {
        success = requestParams;
    }

    @Override
    public void onProgress(String key, Object object, HashMap requestParams) {
    }

    @Override
    public void onFail(String key, String object, String desc, HashMap requestParams) {
        fail = desc;
    }
}
