/*
 * Parses requestProviderBean.data into a StorageBean and reads each of its keys as a string from
 * DBStorage. It replies with all values keyed by their own keys, plus code and message.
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

public class MultiGetStorageProvider extends AbsServiceProvider {

    private Gson gson;

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> callManagerParam, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, callManagerParam, iRequestCallBack, delegateCallBack);
        handleMultiGet();
    }

    /**
     * 数据DB 获取数据 如果失败 则返回 空字符串
     */
    private void handleMultiGet() {
        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().create();
        }

        // Gson builds the bean from the request JSON, and its keys list drives the loop below.
        StorageBean bean = gson.fromJson(requestProviderBean.data, StorageBean.class);

        HashMap<Object, Object> map = new HashMap<>();

        // Empty keys are skipped. For example, keys ["a", ""] answer the value of a.
        for (String key : bean.getKeys()) {
            if (isKeyEmpty(key)) {
                continue;
            }
            // A non-empty key that was never stored still gets added, with the value "", so it
            // counts toward a success.
            String value = DBStorage.getInstance().getString(key, "");
            map.put(key, value);
        }

        // The map is empty when the keys list is empty or every key in it is empty.
        if (map.size() == 0) {
            callbackFail(-1, "all key is empty");
        } else {
            // Code and message are added only after the size check. A requested key named "code"
            // or "message" has its value replaced here.
            map.put("code", 0);
            map.put("message", "get info success");
            callbackSuccess(map);
        }
    }

    /**
     * A whitespace-only key such as " " is not empty here, so it is looked up.
     */
    private boolean isKeyEmpty(String key) {
        return TextUtils.isEmpty(key);
    }


}
