/*
 * Runs a request past an ordered list of interceptors. doIntercepts scans from index for the first
 * interceptor whose matched accepts the request and hands it the request and callback. If none
 * matches, it calls onContinue instead.
 */
package com.dortefen.mobile.middle.mis.base.route;

import java.util.ArrayList;
import java.util.List;

public abstract class InterceptService<T extends IInterceptor> {
    private int index = 0;

    // 当前拦截器
    private T currentInterceptor;

    protected List<T> interceptors = new ArrayList<>();

    public void doIntercepts(RouteRequest request, InterceptorCallback callback) {

        // Example: with interceptors [A, B, C] where only C matches, index goes 0, 1, 2 through
        // recursion, resets to 0, and then C.process runs. Every return path leaves index at 0, so
        // the next call scans from the start.
        if (interceptors.size() > 0 && index < interceptors.size()) {

            currentInterceptor = interceptors.get(index);

            if (currentInterceptor.matched(request)) {
                // 重置 index，索引在取消后以及完成后都会重置为0
                index = 0;
                currentInterceptor.process(request, callback);
            } else {
                // 这里不需要初始化，在取消后以及完成后都会重置为0
                index++;
                doIntercepts(request, callback);
            }
        } else {
            //这里需要初始化，下一次将会使用此 InterceptService 来拦截
            index = 0;
            callback.onContinue(request);
        }
    }

    public void destory() {

    }

    abstract void init(List<T> interceptors);

}
