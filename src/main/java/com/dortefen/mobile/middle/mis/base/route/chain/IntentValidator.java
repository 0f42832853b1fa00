/*
 * Resolves a route request to a page. Explicit matchers are tried against every key of
 * Warehouse.pageRoutes, and a hit must be an Activity subclass; it is stored as the chain's target
 * class before the request is passed on with proceed. With no table hit, implicit matchers decide
 * whether the uri can be opened by Intent, and the target class is set to null to mark that path.
 * A null uri, a non-Activity mapping or no match at all ends the chain here with NOT_FOUND or
 * FAILED.
 */
package com.dortefen.mobile.middle.mis.base.route.chain;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.dortefen.mobile.middle.mis.base.route.MatcherRegistry;
import com.dortefen.mobile.middle.mis.base.route.RouteRequest;
import com.dortefen.mobile.middle.mis.base.route.RouteResponse;
import com.dortefen.mobile.middle.mis.base.route.RouteStatus;
import com.dortefen.mobile.middle.mis.base.route.RouterInterceptor;
import com.dortefen.mobile.middle.mis.base.route.Warehouse;
import com.dortefen.mobile.middle.mis.base.route.matcher.AbsExplicitMatcher;
import com.dortefen.mobile.middle.mis.base.route.matcher.AbsImplicitMatcher;

import java.util.Map;

/**
 * 先用显式匹配器在 pageRoutes 中找 Activity，找到则记为目标类；
 * 否则用隐式匹配器判断能否以 Intent 打开；都不行则 NOT_FOUND。
 */
public class IntentValidator implements RouterInterceptor {

    @Override
    public RouteResponse intercept(Chain chain) {
        RouteRequest request = chain.getRequest();
        Uri uri = request.getUri();
        if (uri == null) {
            return RouteResponse.assemble(RouteStatus.NOT_FOUND, "uri is null");
        }
        Context context = chain.getContext();

        Class<?> page = findPage(context, request);
        if (page != null) {
            // A mapped class that is not an Activity stops with FAILED rather than falling through
            // to the implicit matchers.
            if (!Activity.class.isAssignableFrom(page)) {
                return RouteResponse.assemble(RouteStatus.FAILED,
                    uri + " is mapped to " + page.getName() + ", which is not an Activity");
            }
            chain.setTargetClass(page);
            return chain.proceed(request);
        }

        for (AbsImplicitMatcher matcher : MatcherRegistry.getImplicitMatcher()) {
            if (matcher.match(context, uri, null, request)) {
                // Null marks an implicit match, so a class set earlier in the same chain does not
                // carry over to later interceptors.
                chain.setTargetClass(null);
                return chain.proceed(request);
            }
        }
        return RouteResponse.assemble(RouteStatus.NOT_FOUND, "no page found for " + uri);
    }

    /**
     * 依次用各显式匹配器在 Warehouse.pageRoutes 中查找，返回第一个匹配的类，没有则 null。
     */
    static Class<?> findPage(Context context, RouteRequest request) {
        Uri uri = request.getUri();
        if (uri == null) {
            return null;
        }
        // Matchers form the outer loop, so every route is tried with the first matcher before the
        // second one sees any. When several keys match, the one met first in the map's iteration
        // order is returned.
        for (AbsExplicitMatcher matcher : MatcherRegistry.getExplicitMatcher()) {
            for (Map.Entry<String, Class<?>> entry : Warehouse.pageRoutes.entrySet()) {
                if (matcher.match(context, uri, entry.getKey(), request)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }
}
