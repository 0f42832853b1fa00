/*
 * Service provider that, on creation, clears all WebView cookies through CookieManager and reports
 * the outcome to the caller.
 */
package com.valmevio.collegernimpl.provider;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.valmevio.collegernimpl.kit.listener.ActivityDestroyListener;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * @desc 清除cookie
 */
public class ClearCookieProvider extends AbsServiceProvider implements ActivityDestroyListener {

    private CookieManager mCookieManager;

    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> params, IRequestCallBack requestCallBack, DelegateCallBack delegateCallback) {
        super.onCreate(activity, params, requestCallBack, delegateCallback);

        mCookieManager = CookieManager.getInstance();
        // Removal is asynchronous; the callback reports code 0 in every case, with isClear
        // carrying the boolean CookieManager passes, which is false when there were no cookies to
        // remove.
        mCookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean removed) {
                HashMap<Object, Object> result = new HashMap<>();
                result.put("code", 0);
                result.put("message", "清楚Cookie操作成功");
                result.put("isClear", removed);
                callbackSuccess(result);
            }
        });
        // Flushes the cookie store so that the current in-memory cookie state is written to
        // persistent storage.
        mCookieManager.flush();
    }

    @Override
    public void onActivityDestroy() {
    }
}
