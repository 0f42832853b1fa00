/*
 * Turns a bridge request into a routed FakeActivityDelegate. The delegate is started on the UI
 * thread of the current activity and kept in a map keyed by the request identifier, so that later
 * activity results and permission results can be forwarded to it. onCreate registers this object
 * as the data center's processor, and onDestroy unregisters it. A delegate leaves the map when it
 * reports onCallFinish, after any activity or permission result has been dispatched, or on
 * destroy. Every failure is reported through the request's IRequestCallBack with code -10001.
 */
package com.valmevio.collegernimpl.kit.rnbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valmevio.basekit.kit.basekit.ActivityManagers;
import com.valmevio.collegernimpl.kit.listener.ActivityDestroyListener;
import com.valmevio.collegernimpl.kit.utils.DataUtils;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.DelegateCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.FakeActivityDelegate;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;

public class RNBridgeProcessor implements RNProcessor, DelegateCallBack {

    /**
     * Pending delegates keyed by request identifier; a second request with the same identifier
     * replaces the first entry.
     */
    private Map<String, FakeActivityDelegate> delegates = new HashMap<>();

    /**
     * Sets this as the processor that RNDataCenter forwards requests to; if none is registered
     * when a request arrives, RNDataCenter builds and registers its own.
     */
    public void onCreate() {
        RNDataCenter.getInstance().registerJsProcessor(this);
    }

    @Override
    public void handlerRNBridgeData(Context context, HashMap<String, Object> data, IRequestCallBack callBack) {
        // path selects the router target and identifier keys both the delegate and every callback;
        // both are cast straight from the map, so a non-String value throws ClassCastException.
        String path = (String) data.get("path");
        String identifier = (String) data.get("identifier");

        // A null result means the router produced no delegate for this path, which is reported as
        // a failure below.
        final FakeActivityDelegate fakeDelegate = (FakeActivityDelegate) Router.build(path).navigation(context);
        if (fakeDelegate != null) {
            synchronized (this) {
                delegates.put(identifier, fakeDelegate);
                // The delegate receives the request data rebuilt by DataUtils under the key
                // requestBean.
                final HashMap<Object, Object> objectHashMap = new HashMap<>();
                objectHashMap.put("requestBean", DataUtils.buildWith(data));
                // With no current activity the delegate is never started, but it stays in
                // delegates until a later result, finish or destroy removes it.
                Activity activity = ActivityManagers.Companion.getINSTANCE().getCurrentActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity the task was posted to is the one the call runs in,
                            // even if it has been destroyed since.
                            fakeDelegate.onCreate(activity, objectHashMap, callBack, RNBridgeProcessor.this);
                        }
                    });
                } else {
                    callBack.onFail(identifier, "-10001", "XXX\u63a5\u53e3\u5728\u5f53\u524d\u7248\u672c\u65e0\u6cd5\u4f7f\u7528\uff0c\u8bf7\u5347\u7ea7\u5ba2\u6237\u7aef\u7248\u672c", null);
                }

            }
        } else {
            callBack.onFail(identifier, "-10001", "XXX\u63a5\u53e3\u5728\u5f53\u524d\u7248\u672c\u65e0\u6cd5\u4f7f\u7528\uff0c\u8bf7\u5347\u7ea7\u5ba2\u6237\u7aef\u7248\u672c", null);
        }


    }

    /**
     * Every pending delegate gets the same result together with the activity that is current at
     * dispatch time, and then all of them are dropped, whatever each one did.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            synchronized (this) {
                // The loop runs over a copy, so a delegate that calls onCallFinish from here
                // removes from delegates, not from the map being iterated.
                Map<String, FakeActivityDelegate> clonedMap = new HashMap<>(delegates);
                for (FakeActivityDelegate delegate : clonedMap.values()) {
                    delegate.onActivityResult(ActivityManagers.Companion.getINSTANCE().getCurrentActivity(), requestCode, resultCode, data);
                }
                delegates.clear();
            }
        } catch (ConcurrentModificationException e) {

        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // As in onActivityResult, the loop runs over a copy, and every pending delegate is dropped
        // after dispatch.
        Map<String, FakeActivityDelegate> clonedMap = new HashMap<>(delegates);
        for (FakeActivityDelegate delegate : clonedMap.values()) {
            delegate.onRequestPermissionsResult(ActivityManagers.Companion.getINSTANCE().getCurrentActivity(), requestCode, permissions, grantResults);
        }
        delegates.clear();
    }

    @Override
    public void onCallFinish(String identifier) {
        // A null or empty identifier is ignored, so that delegate stays pending.
        if (!TextUtils.isEmpty(identifier)) {
            synchronized (this) {
                delegates.remove(identifier);
            }
        }
    }

    public void onDestroy() {
        // Unregistering first means the next request through RNDataCenter builds a fresh
        // processor; after that, only delegates implementing ActivityDestroyListener are told of
        // the destroy.
        RNDataCenter.getInstance().unRegisterJsProcessor();
        Map<String, FakeActivityDelegate> clonedMap = new HashMap<>(delegates);
        for (FakeActivityDelegate delegate : clonedMap.values()) {
            if (delegate instanceof ActivityDestroyListener) {
                ((ActivityDestroyListener) delegate).onActivityDestroy();
            }
        }
        clonedMap.clear();
        delegates.clear();
    }
}
