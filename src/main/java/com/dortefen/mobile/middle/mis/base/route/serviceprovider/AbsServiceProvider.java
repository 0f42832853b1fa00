/*
 * Base provider that validates its parameters in onCreate and then reports results to an
 * IRequestCallBack. onCreate must run first: it stores the RequestProviderBean found in the map
 * under "requestBean", and every callback helper reads that bean's mode and callId. In "web" mode
 * a result is delivered only when a callId exists, and it is followed by finish, which reports
 * that callId to the DelegateCallBack. In any other mode results are passed straight through and
 * the provider can report again.
 */
package com.dortefen.mobile.middle.mis.base.route.serviceprovider;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;

import java.util.HashMap;

public class AbsServiceProvider implements FakeActivityDelegate {

    /**
     * Map key whose value must be a RequestProviderBean, or onCreate throws.
     */
    public static final String REQUEST_PROVIDER = "requestBean";

    protected IRequestCallBack requestCallBack;

    protected DelegateCallBack delegateCallBack;

    protected RequestProviderBean requestProviderBean;

    protected Activity activity;

    @Override
    public void onCreate(Activity activity,HashMap<Object, Object> params, IRequestCallBack callback,DelegateCallBack delegateCallBack) {
        this.activity = activity;
        requestCallBack = callback;
        // A null map, a missing key or a value of another type all throw, so a provider never runs
        // without a bean.
        if (isRequestProvider(params)) {
            requestProviderBean = (RequestProviderBean) params.get(REQUEST_PROVIDER);
            this.delegateCallBack = delegateCallBack;
        } else {
            throw new IllegalArgumentException("the map data for this must have set " + REQUEST_PROVIDER);
        }
    }

    protected void callbackSuccess(HashMap map) {
        // Precondition: onCreate succeeded, since requestProviderBean is read without a null
        // check; any mode other than "web", including the default "", takes the direct branch.
        if (requestProviderBean.mode.equals("web")) {
            if (isHasCallID()) {//web 模式下只回调一次，回调后结束
                requestCallBack.onSuccess(getRequestId(), null, map);
                finish();
            }
        } else {
            //直接交给父接口
            requestCallBack.onSuccess(getRequestId(), null, map);
        }
    }

    protected void callbackProgress(HashMap map) {
        if (requestProviderBean.mode.equals("web")) {
            // In web mode a progress update also ends the call, just as success does.
            if (isHasCallID()) {
                requestCallBack.onProgress(getRequestId(), null, map);
                finish();
            }
        } else {
            requestCallBack.onProgress(getRequestId(), null, map);
        }
    }

    protected void callbackFail(int code, String message) {
        // A null message still appears as a "message" key with a null value because serializeNulls
        // is set.
        HashMap map = new HashMap();
        map.put("code", code);
        map.put("message", message);
        String result = new GsonBuilder().serializeNulls().create().toJson(map);
        if (requestProviderBean.mode.equals("web")) {
            if (isHasCallID()) {
                // The error code argument is always the literal "ERROR"; the numeric code travels
                // only inside the JSON description.
                requestCallBack.onFail(requestProviderBean.callId, "ERROR", result, null);
                finish();
            } else {
                // A web-mode failure without a callId is dropped and nothing is reported.
                return;
            }
        } else {
            requestCallBack.onFail(requestProviderBean.callId, "ERROR", result, null);
        }
    }

    /**
     * 自杀
     */
    protected void finish() {
        // A caller may pass a null delegate, in which case finishing does nothing.
        if (delegateCallBack == null) {
            return;
        }
        delegateCallBack.onCallFinish(requestProviderBean.callId);
    }

    /**
     * 检查是否非法
     */
    private boolean isRequestProvider(HashMap<Object, Object> params) {
        boolean isNull = params == null;
        boolean isFormat = !isNull && params.get(REQUEST_PROVIDER) != null &&
                params.get(REQUEST_PROVIDER) instanceof RequestProviderBean;
        return !isNull && isFormat;
    }

    /**
     * 是否有callId
     */
    private boolean isHasCallID() {
        // A null or empty callId both count as absent.
        return requestProviderBean != null && !TextUtils.isEmpty(requestProviderBean.callId);
    }

    /**
     * Returns "" rather than null when there is no callId, so onSuccess and onProgress never
     * receive a null id.
     */
    private String getRequestId() {
        if (isHasCallID()) {
            return requestProviderBean.callId;
        } else {
            return "";
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions,
                                           int[] grantResults) {

    }
}
