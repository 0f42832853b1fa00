/*
 * Receives a provider's outcomes: failure, progress or success, each tagged with a request id.
 */
package com.dortefen.mobile.middle.mis.base.route.serviceprovider;

import java.util.HashMap;

public interface IRequestCallBack {

    void onFail(String requestId, String errorCode, String errorDesc, HashMap map);
    void onProgress(String requestId, Object quantity, HashMap map);
    void onSuccess(String requestId, Object data, HashMap map);
}
