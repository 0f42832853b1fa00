/*
 * Routed service provider that uploads several files in one request. The request data is parsed as
 * a JSON array of RequestData and handed as a whole list to the upload client. Full success
 * returns code 0 with the per-task responses, and a partial failure returns code -7 with those
 * responses as a JSON message.
 */
package com.dortefen.college.fileuploadimpl.providers;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dortefen.college.fileuploadimpl.lib.expose.WosUploadClient;
import com.dortefen.college.fileuploadimpl.lib.model.MultiTaskResponse;
import com.dortefen.college.fileuploadimpl.lib.model.RequestData;
import com.dortefen.college.fileuploadimpl.lib.service.AbsTaskCallback;
import com.dortefen.college.fileuploadimpl.util.UploadUtil;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;
import java.util.List;

// 多文件上传
public class MultiUploadProvider extends AbsServiceProvider {

    /**
     * Created on the first request; the same instance also serialises the failure list below.
     */
    private Gson gson;


    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> hashMap, IRequestCallBack iRequestCallBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, hashMap, iRequestCallBack, delegateCallBack);

        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().create();
        }
        // The TypeToken subclass keeps the List<RequestData> element type, which a plain
        // List.class would lose to erasure.
        List<RequestData> requestDataList = gson.fromJson(requestProviderBean.data, new TypeToken<List<RequestData>>() {
        }.getType());

        multiUpload(requestDataList);
    }

    private void multiUpload(List<RequestData> requestDataList) {
        // All files go in one call, and the results arrive together as MultiTaskResponse lists
        // rather than per-task callbacks.
        WosUploadClient.get().multiUpload(requestDataList, new AbsTaskCallback() {
            @Override
            public void onMultiSuccess(List<MultiTaskResponse> lists) {
                HashMap<Object, Object> map = new HashMap<>();
                map.put("code", 0);
                // dataList holds the per-task responses exactly as the client delivered them.
                map.put("dataList", lists);
                callbackSuccess(map);
            }

            @Override
            public void onMultiFail(List<MultiTaskResponse> list) {
                // A fixed code of -7 is sent, with the list of responses serialised to JSON by
                // this provider's Gson as the message.
                callbackFail(-7, UploadUtil.INSTANCE.convertDataToJson(gson, list));
            }
        });
    }

}
