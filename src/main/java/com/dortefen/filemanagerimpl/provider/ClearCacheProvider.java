/*
 * Clears all cached data for the activity's context on a new background thread, then reports
 * success with the map {"message": "success"}. onCreate returns as soon as the thread is started.
 */
package com.dortefen.filemanagerimpl.provider;

import android.app.Activity;

import com.dortefen.filemanagerimpl.lib.utils.CacheDataManager;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class ClearCacheProvider extends AbsServiceProvider {
    @Override
    public void onCreate(final Activity activity, HashMap<Object, Object> nativeParams, IRequestCallBack callBack, DelegateCallBack delegateCallBack) {
        super.onCreate(activity, nativeParams, callBack, delegateCallBack);
        // The success callback is invoked from inside run, so it arrives on this worker thread,
        // not on the thread that called onCreate. A caller that touches UI from the callback has
        // to switch threads itself.
        new Thread() {
            @Override
            public void run() {
                CacheDataManager.clearAllCache(activity);
                final HashMap hashMap = new HashMap();
                hashMap.put("message", "success");
                callbackSuccess(hashMap);
            }
        }.start();
    }
}
