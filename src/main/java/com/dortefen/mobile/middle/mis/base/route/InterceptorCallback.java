/*
 * onIntercept carries a message for the block. onContinue hands on the request to use next.
 */
package com.dortefen.mobile.middle.mis.base.route;

/**
 * 拦截器处理结果：放行或拦截。
 */
public interface InterceptorCallback {

    void onContinue(RouteRequest request);

    void onIntercept(RouteRequest request, String message);
}
