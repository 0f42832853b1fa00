/*
 * Implemented by handlers that read a JS request from the data map and reply through callBack,
 * using context for any Android calls they need.
 */
package com.valmevio.collegernimpl.kit.rnbridge;

import android.content.Context;

import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;

import java.util.HashMap;

/**
 * Handles the requests JS posts to native: data holds "path" (the provider route), "platform",
 * "data" (JSON) and "identifier" (the request's id, under which callBack answers).
 */
public interface RNProcessor {
    void handlerRNBridgeData(Context context, HashMap<String, Object> data, IRequestCallBack callBack);
}
