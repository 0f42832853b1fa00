/*
 * Routed service provider for an upload that also carries a file type and a business tag. The
 * request data is parsed into RequestExtensionData, and its four fields go to the upload client.
 * The task's callbacks are then mapped onto the provider's results: failure forwards the client's
 * code and message, success returns code 0 with the remote URL, and preparing is only logged.
 */
package com.dortefen.college.fileuploadimpl.providers;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortefen.college.fileuploadimpl.lib.expose.WosUploadClient;
import com.dortefen.college.fileuploadimpl.lib.model.RequestExtensionData;
import com.dortefen.college.fileuploadimpl.lib.service.AbsTaskCallback;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class FileUploadExtensionProvider extends AbsServiceProvider {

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
        // The data is a JSON object; its path, file name, integer file type and integer business
        // tag are passed to the upload in that order.
        RequestExtensionData requestExtensionData = gson.fromJson(requestProviderBean.data, RequestExtensionData.class);
        uploadExtension(requestExtensionData.getPath(), requestExtensionData.getFileName(), requestExtensionData.getFileType(), requestExtensionData.getBusinessTag());
    }

    private void uploadExtension(String filePath, String fileName, int fileType, int businessTag) {
        // AbsTaskCallback supplies every callback method that is not overridden here.
        WosUploadClient.get().upload(filePath, fileName, fileType, businessTag, new AbsTaskCallback() {
            @Override
            public void onFailed(int code, String errorMsg) {
                callbackFail(code, errorMsg);
            }

            @Override
            public void onSuccess(String taskId, String remoteUrl) {
                HashMap<Object, Object> callBackMap = new HashMap<>();
                callBackMap.put("code", 0);
                // serverUrl carries the remote URL that the upload client reports for the task.
                callBackMap.put("serverUrl", remoteUrl);
                callbackSuccess(callBackMap);
            }

            @Override
            public void onPreparing(String taskId) {
                // The tag is FileUploadProvider's simple name, so these lines share a log tag with
                // that provider.
                Log.d(FileUploadProvider.class.getSimpleName(), "任务准备中...");
            }

            @Override
            public void onProgress(String taskId, int percent) {
                HashMap<Object, Object> callBackMap = new HashMap<>();
                // The map uses code 1 together with the task id and percent, where the success map
                // uses code 0 with serverUrl.
                callBackMap.put("code", 1);
                callBackMap.put("taskId", taskId);
                callBackMap.put("percent", percent);
            }
        });
    }
}
