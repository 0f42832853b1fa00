/*
 * Parses requestProviderBean.data into a key and a value, rejects an empty key, and then writes
 * the value through DBStorage and replies with code 0.
 */
package com.valmevio.datastorageimpl.providers;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valmevio.datastorageimpl.lib.model.StorageBean;
import com.valmevio.datastorageimpl.lib.utils.DBStorage;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class SetStorageProvider extends AbsServiceProvider {

    private Gson gson;

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> callManagerParam, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, callManagerParam, iRequestCallBack, delegateCallBack);
        handleSet();
    }

    private void handleSet() {
        // The Gson instance is created once per provider instance, and serializeNulls has no
        // effect on parsing.
        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().create();
        }
        StorageBean setStorageBean = gson.fromJson(requestProviderBean.data, StorageBean.class);

        // Null and "" keys both fail here, and nothing is written.
        if (TextUtils.isEmpty(setStorageBean.getKey())) {
            callbackFail(-1, "the key is empty");
            return;
        }

        // An empty-string value is written, not skipped. The result of put is not checked: with
        // the default MMKV delegate, a null value matches no type branch and writes nothing, yet
        // the reply below is still code 0.
        DBStorage.getInstance().put(setStorageBean.getKey(), setStorageBean.getValue());

        HashMap<Object, Object> callbackResultMap = new HashMap<>();
        // This success map carries only code and message, not the written key or value.
        callbackResultMap.put("code", 0);
        callbackResultMap.put("message", "get info success");
        callbackSuccess(callbackResultMap);

    }
}
