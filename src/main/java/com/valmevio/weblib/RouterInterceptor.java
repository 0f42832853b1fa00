/*
 * Router interceptor that matches no request: matched returns false for every RouteRequest, and
 * process only reads the request's action into a local.
 */
package com.valmevio.weblib;

import com.dortefen.mobile.middle.mis.base.route.IInterceptor;
import com.dortefen.mobile.middle.mis.base.route.InterceptorCallback;
import com.dortefen.mobile.middle.mis.base.route.RouteRequest;

public class RouterInterceptor implements IInterceptor {
    @Override
    public void process(RouteRequest request, InterceptorCallback interceptorCallback) {
        String action = request.getAction();
    }

    @Override
    public boolean matched(RouteRequest request) {
        return false;
    }
}
