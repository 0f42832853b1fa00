/*
 * Notified with a call's id when a provider ends that call.
 */
package com.dortefen.mobile.middle.mis.base.route.serviceprovider;

public interface DelegateCallBack {
    void onCallFinish(String requestID);
}
