/*
 * A routed provider that tells the caller whether a route name is registered. It reads "url" from
 * the request's JSON object and looks it up as a key in Warehouse.providerRoutes, then answers
 * success if it is found and fail with code -10001 if not. The result messages are in Chinese.
 */
package com.valmevio.utilimpl.providers;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.dortefen.mobile.middle.mis.base.route.Warehouse;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class CheckRouteServiceProvider extends AbsServiceProvider {
    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> args, IRequestCallBack callback, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, args, callback, delegateCallBack);

        JsonElement data = requestProviderBean.data;
        // With no data at all, neither callback is sent.
        if (data != null) {
            // getAsJsonObject needs data to be a JSON object; a JSON null or missing "url" both
            // become a null url.
            JsonElement urlElement = data.getAsJsonObject().get("url");
            String url = urlElement == null || urlElement.isJsonNull() ? null : urlElement.getAsString();
            // An empty url is treated like a missing one and takes the fail branch.
            if (!TextUtils.isEmpty(url) && Warehouse.providerRoutes.containsKey(url)) {
                HashMap<String, Object> resultData = new HashMap<>();
                // code is the string "0" here, not an integer.
                resultData.put("code", "0");
                resultData.put("message", url + "接口在当前版本上可以使用");
                callbackSuccess(resultData);
            } else {
                // When url is null, string concatenation puts the text "null" at the start of the
                // message.
                callbackFail(-10001, url + "接口在当前版本无法使用，请升级客户端版本");
            }
        }
    }
}
