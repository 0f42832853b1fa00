/*
 * On creation, parses requestProviderBean.data as JSON into a StorageBean. It then reads one key
 * as a string from DBStorage and replies with the value stored under that key, along with code and
 * message.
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

public class GetStorageProvider extends AbsServiceProvider {

    private Gson gson;

    @Override
    public void onCreate(
            Activity activity,
            HashMap<Object, Object> callManagerParam,
            IRequestCallBack iRequestCallBack,
            DelegateCallBack delegateCallBack
    ) {
        super.onCreate(activity, callManagerParam, iRequestCallBack, delegateCallBack);
        handleGet();
    }

    /**
     * 数据DB 获取数据 如果失败 则返回 空字符串
     */
    private void handleGet() {
        // Each provider instance builds its own Gson. serializeNulls affects only output, not the
        // parsing done here.
        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().create();
        }

        StorageBean storageBean = gson.fromJson(requestProviderBean.data, StorageBean.class);
        // TextUtils.isEmpty treats both null and "" as empty, so a missing key field fails too.
        if (TextUtils.isEmpty(storageBean.getKey())) {
            callbackFail(-1, "key is empty");
            return;
        }

        // A key that was never stored reads as "", so the reply is still a success.
        String value = DBStorage.getInstance().getString(storageBean.getKey(), "");
        HashMap<Object, Object> map = new HashMap<>();
        // The value is placed under the key itself. A key named "code" or "message" is then
        // overwritten by the entries that follow; for example, key "message" comes back as "get
        // info success".
        map.put(storageBean.getKey(), value);
        map.put("code", 0);
        map.put("message", "get info success");
        callbackSuccess(map);
    }
}
