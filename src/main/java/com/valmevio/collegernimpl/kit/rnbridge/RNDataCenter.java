/*
 * Holds the single process-wide RNProcessor that bridge requests are sent to, created on first use
 * through a nested holder class. If no processor is registered when a request arrives, a new
 * RNBridgeProcessor is built, and its onCreate stores it here before the request is forwarded.
 */
package com.valmevio.collegernimpl.kit.rnbridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

public class RNDataCenter {

    private RNDataCenter() {
    }

    public static RNDataCenter getInstance() {
        return SingletonInstance.instance;
    }

    /**
     * The nested class is loaded, and so the instance is built, only on the first getInstance
     * call.
     */
    private static class SingletonInstance {
        private static final RNDataCenter instance = new RNDataCenter();
    }

    private RNProcessor processor;

    public void registerJsProcessor(RNProcessor processor) {
        this.processor = processor;
    }

    public void unRegisterJsProcessor() {
        processor = null;
    }

    public boolean isHasProcessor() {
        return processor != null;
    }

    public RNProcessor getProcessor() {
        return processor;
    }

    public void handlerRNBridgeData(Context context, HashMap<String, Object> data, IRequestCallBack callBack) {
        String path = (String) data.get("path");
        // A request with no path is dropped without calling any method of callBack.
        if (TextUtils.isEmpty(path)) return;

        Log.d("RNDataCenter", "** handlerWebViewData **  " + path);

        if (processor == null) {
            // onCreate registers the new processor with this data center
            RNBridgeProcessor processor = new RNBridgeProcessor();
            processor.onCreate();
        }

        processor.handlerRNBridgeData(context, data, callBack);
    }

}
