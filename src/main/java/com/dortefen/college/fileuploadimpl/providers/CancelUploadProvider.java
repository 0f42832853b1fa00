/*
 * Routed service provider that cancels uploads. The request data is parsed as a JSON string task
 * id: a non-empty id cancels that one task, while an empty or missing id cancels every upload.
 * Cancel outcomes from the upload client are turned into the provider's success or failure
 * callback.
 */
package com.dortefen.college.fileuploadimpl.providers;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortefen.college.fileuploadimpl.lib.expose.WosUploadClient;
import com.dortefen.college.fileuploadimpl.lib.service.AbsTaskCallback;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class CancelUploadProvider extends AbsServiceProvider {
    /**
     * Created on the first request and then kept for this instance; serializeNulls only affects
     * JSON that Gson writes.
     */
    private Gson gson;

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> hashMap, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, hashMap, iRequestCallBack, delegateCallBack);

        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().create();
        }
        // The data must be a JSON string literal, so "abc" gives taskId abc; JSON null gives null.
        String taskId = gson.fromJson(requestProviderBean.data, String.class);

        // TextUtils.isEmpty is true for both null and "", so either one leads to cancelAll.
        if (!TextUtils.isEmpty(taskId)) {
            cancelTask(taskId);
        } else {
            cancelAll();
        }
    }

    // 单个文件取消
    private void cancelTask(String taskId) {
        WosUploadClient.get().cancel(taskId, new AbsTaskCallback() {
            @Override
            public void onCancelFailed(int code, String errorMsg) {
                // The client's error code and message pass through unchanged.
                callbackFail(code, errorMsg);
            }

            @Override
            public void onCancelSuccess() {
                // Single-task success reports code 0, while cancelAll reports an empty map.
                HashMap<Object, Object> callBackMap = new HashMap<>();
                callBackMap.put("code", 0);
                callbackSuccess(callBackMap);
            }
        });
    }

    // 全部文件取消上传
    private void cancelAll() {
        WosUploadClient.get().cancelAll(new AbsTaskCallback() {
            @Override
            public void onCancelSuccess() {
                HashMap<Object, Object> map = new HashMap<>();
                callbackSuccess(map);
            }

            @Override
            public void onCancelFailed(int code, String msg) {
                callbackFail(code, msg);
            }
        });
    }

}
