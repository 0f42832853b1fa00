/*
 * Answers a cache-size request synchronously inside onCreate. It asks CacheDataManager for the
 * total cache size of the activity's context and reports it through the success callback under the
 * key "totalSize".
 */
package com.dortefen.filemanagerimpl.provider;

import android.app.Activity;

import com.dortefen.filemanagerimpl.lib.utils.CacheDataManager;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class CacheSizeProvider extends AbsServiceProvider {
    @Override
    public void onCreate(Activity activity, HashMap<Object, Object> nativeParams, IRequestCallBack callBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, nativeParams, callBack, delegateCallBack);
        final HashMap hashMap = new HashMap();
        // Any exception thrown inside this block is caught and turned into a failure callback with
        // code -2, so a failed lookup still reports back to the caller.
        try {
            hashMap.put("totalSize", CacheDataManager.getTotalCacheSize(activity));
            callbackSuccess(hashMap);
        } catch (Exception e) {
            callbackFail(-2, "获取失败");
        }
    }
}
