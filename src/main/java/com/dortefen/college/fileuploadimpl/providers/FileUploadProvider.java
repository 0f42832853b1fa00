/*
 * Routed service provider for a single upload described only by path and file name. The request
 * data is parsed into RequestData, and the upload client's task callbacks are mapped onto the
 * provider's results. Failure forwards the client's code and message, and success returns code 0
 * with the remote URL. The preparing step is only logged.
 */
package com.dortefen.college.fileuploadimpl.providers;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortefen.college.fileuploadimpl.lib.expose.WosUploadClient;
import com.dortefen.college.fileuploadimpl.lib.model.RequestData;
import com.dortefen.college.fileuploadimpl.lib.service.AbsTaskCallback;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class FileUploadProvider extends AbsServiceProvider {

    /**
     * Created on the first request and then reused by this instance.
     */
    private Gson gson;

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> hashMap, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, hashMap, iRequestCallBack, delegateCallBack);

        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().create();
        }
        // The data is a JSON object read into RequestData; only its path and file name are used.
        RequestData requestData = gson.fromJson(requestProviderBean.data, RequestData.class);
        upload(requestData.getPath(), requestData.getFileName());
    }

    private void upload(String filePath, String fileName) {
        // AbsTaskCallback supplies every callback method that is not overridden here.
        WosUploadClient.get().upload(filePath, fileName, new AbsTaskCallback() {
            @Override
            public void onFailed(int code, String errorMsg) {
                // The client's error code and message reach the caller unchanged.
                callbackFail(code, errorMsg);
            }

            @Override
            public void onSuccess(String taskId, String remoteUrl) {
                HashMap<Object, Object> callBackMap = new HashMap<>();
                callBackMap.put("code", 0);
                // serverUrl carries the remote URL given by the upload client.
                callBackMap.put("serverUrl", remoteUrl);
                callbackSuccess(callBackMap);
            }

            @Override
            public void onPreparing(String taskId) {
                Log.d(FileUploadProvider.class.getSimpleName(), "任务准备中...");
            }

            @Override
            public void onProgress(String taskId, int percent) {
                HashMap<Object, Object> callBackMap = new HashMap<>();
                // Progress is put into a map keyed by code 1, the task id and the percent.
                callBackMap.put("code", 1);
                callBackMap.put("taskId", taskId);
                callBackMap.put("percent", percent);
            }
        });
    }
}
