/*
 * A guard link. It answers FAILED when the source is not a platform Context, platform Fragment or
 * androidx Fragment, and again when no Context can be derived from the source. Otherwise it passes
 * the request on unchanged, and the type check always runs first.
 */
package com.dortefen.mobile.middle.mis.base.route.chain;

import android.app.Fragment;
import android.content.Context;

import com.dortefen.mobile.middle.mis.base.route.RouteResponse;
import com.dortefen.mobile.middle.mis.base.route.RouteStatus;
import com.dortefen.mobile.middle.mis.base.route.RouterInterceptor;

/**
 * 发起方必须是 Context、Fragment 或 androidx Fragment，且能取到 Context（Fragment 已 attach）。
 */
public class ContextValidator implements RouterInterceptor {

    @Override
    public RouteResponse intercept(Chain chain) {
        Object source = chain.getSource();
        if (!(source instanceof Context)
            && !(source instanceof Fragment)
            && !(source instanceof androidx.fragment.app.Fragment)) {
            return RouteResponse.assemble(RouteStatus.FAILED,
                "invalid source: " + source + ", need a Context or a Fragment");
        }
        // A Fragment that is not attached passes the type check but gets no Context here.
        if (chain.getContext() == null) {
            return RouteResponse.assemble(RouteStatus.FAILED,
                "no Context available from " + source + ", is the fragment attached?");
        }
        return chain.proceed(chain.getRequest());
    }
}
