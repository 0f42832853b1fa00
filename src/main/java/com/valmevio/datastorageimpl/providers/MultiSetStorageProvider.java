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
import java.util.List;

/**
 * Stores several key-value string pairs from the request's items list.
 */
public class MultiSetStorageProvider extends AbsServiceProvider {

    private Gson gson;

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> callManagerParam, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, callManagerParam, iRequestCallBack, delegateCallBack);
        handleMultiSet();
    }

    private void handleMultiSet() {
        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().create();
        }
        StorageBean multiSetStorageBean = gson.fromJson(requestProviderBean.data, StorageBean.class);
        List<StorageBean> beans = multiSetStorageBean.getItems();
        boolean needSuccess = false;
        // Items with an empty key or value are skipped. For example, [{a,"1"},{b,""}] stores a and
        // reports success.
        for (StorageBean bean : beans) {
            if (isKeyOrValueEmpty(bean.getKey(), bean.getValue())) {
                continue;
            }
            // at least one item was written, need callback
            needSuccess = true;
            // Values are Strings, so they are written by the String branch of put.
            DBStorage.getInstance().put(bean.getKey(), bean.getValue());
        }

        // This is false when the items list is empty or every item has an empty key or value.
        if (needSuccess) {
            HashMap<Object, Object> callbackResultMap = new HashMap<>();
            callbackResultMap.put("code", 0);
            callbackResultMap.put("message", "set data success");
            callbackSuccess(callbackResultMap);
        } else {
            callbackFail(-1, "all value or key is empty");
        }

    }

    private boolean isKeyOrValueEmpty(String key, String value) {
        return TextUtils.isEmpty(key) || TextUtils.isEmpty(value);
    }
}
