/*
 * Resolves the request to a class with IntentValidator.findPage and stores it as the chain's
 * target before proceeding. A null uri or no match gives NOT_FOUND. A match that is neither a
 * platform nor an androidx Fragment gives FAILED.
 */
package com.dortefen.mobile.middle.mis.base.route.chain;

import android.app.Fragment;
import android.net.Uri;

import com.dortefen.mobile.middle.mis.base.route.RouteRequest;
import com.dortefen.mobile.middle.mis.base.route.RouteResponse;
import com.dortefen.mobile.middle.mis.base.route.RouteStatus;
import com.dortefen.mobile.middle.mis.base.route.RouterInterceptor;

/**
 * 在 pageRoutes 中找 Fragment（平台或 androidx），找到则记为目标类。
 */
public class FragmentValidator implements RouterInterceptor {

    @Override
    public RouteResponse intercept(Chain chain) {
        RouteRequest request = chain.getRequest();
        Uri uri = request.getUri();
        if (uri == null) {
            return RouteResponse.assemble(RouteStatus.NOT_FOUND, "uri is null");
        }
        Class<?> page = IntentValidator.findPage(chain.getContext(), request);
        if (page == null) {
            return RouteResponse.assemble(RouteStatus.NOT_FOUND, "no fragment found for " + uri);
        }
        // isAssignableFrom accepts subclasses, so a page extending androidx DialogFragment passes.
        if (!Fragment.class.isAssignableFrom(page)
            && !androidx.fragment.app.Fragment.class.isAssignableFrom(page)) {
            return RouteResponse.assemble(RouteStatus.FAILED,
                uri + " is mapped to " + page.getName() + ", which is not a Fragment");
        }
        // This is set only after every check has passed, so the next links never receive a
        // non-Fragment class from this validator.
        chain.setTargetClass(page);
        return chain.proceed(request);
    }
}
