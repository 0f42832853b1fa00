/*
 * Both methods receive the same RouteRequest, so matched can decide by its uri, extras, action or
 * flags.
 */
package com.dortefen.mobile.middle.mis.base.route;

/**
 * 业务拦截器，由 InterceptorTable 注册。matched 为 true 时才会调用 process。
 */
public interface IInterceptor {

    boolean matched(RouteRequest request);

    /**
     * 处理完后必须调用 callback 的 onContinue 或 onIntercept 之一。
     */
    void process(RouteRequest request, InterceptorCallback callback);
}
