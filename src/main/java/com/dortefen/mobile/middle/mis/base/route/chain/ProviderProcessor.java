/*
 * Resolves a service uri to a class in Warehouse.providerRoutes, first by exact string lookup and
 * then by each provider matcher in turn. It builds a fresh instance through the class's
 * no-argument constructor. Instances implementing IProvider get init() before they are handed back
 * as the response result with SUCCED. This processor never calls chain.proceed, so it always ends
 * the chain. A missing uri or class gives NOT_FOUND, and any construction or init failure gives
 * FAILED with no result.
 */
package com.dortefen.mobile.middle.mis.base.route.chain;

import android.net.Uri;

import com.dortefen.mobile.middle.mis.base.route.IProvider;
import com.dortefen.mobile.middle.mis.base.route.MatcherRegistry;
import com.dortefen.mobile.middle.mis.base.route.RouteRequest;
import com.dortefen.mobile.middle.mis.base.route.RouteResponse;
import com.dortefen.mobile.middle.mis.base.route.RouteStatus;
import com.dortefen.mobile.middle.mis.base.route.RouterInterceptor;
import com.dortefen.mobile.middle.mis.base.route.Warehouse;
import com.dortefen.mobile.middle.mis.base.route.matcher.AbsProviderMatcher;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * 在 Warehouse.providerRoutes 中找服务类，每次都新建实例（服务带有单次调用的状态），
 * 调用 init() 后作为结果返回。找不到或创建失败时返回失败状态，结果为 null。
 */
public class ProviderProcessor implements RouterInterceptor {

    @Override
    public RouteResponse intercept(Chain chain) {
        RouteRequest request = chain.getRequest();
        Uri uri = request.getUri();
        if (uri == null) {
            return RouteResponse.assemble(RouteStatus.NOT_FOUND, "uri is null");
        }

        Class<?> target = findProvider(chain, request, uri);
        if (target == null) {
            return RouteResponse.assemble(RouteStatus.NOT_FOUND, "no provider found for " + uri);
        }

        Object provider;
        try {
            Constructor<?> constructor = target.getDeclaredConstructor();
            // setAccessible lets a private constructor be used. getDeclaredConstructor throws
            // NoSuchMethodException when the class has no zero-argument constructor, and that
            // lands in the catch below.
            constructor.setAccessible(true);
            provider = constructor.newInstance();
            if (provider instanceof IProvider) {
                ((IProvider) provider).init();
            }
        } catch (Exception | LinkageError e) {
            // LinkageError is caught too, so a class whose static initialisation or dependencies
            // fail to load yields FAILED instead of escaping to the caller.
            return RouteResponse.assemble(RouteStatus.FAILED,
                "can not create provider " + target.getName() + " for " + uri + ": " + e);
        }

        RouteResponse response = RouteResponse.assemble(RouteStatus.SUCCED, "success");
        response.setResult(provider);
        return response;
    }

    private static Class<?> findProvider(Chain chain, RouteRequest request, Uri uri) {
        // 调用方通常传入与路由表完全相同的字符串，先直接查表
        Class<?> exact = Warehouse.providerRoutes.get(uri.toString());
        if (exact != null) {
            return exact;
        }
        for (AbsProviderMatcher matcher : MatcherRegistry.getProviderMathcer()) {
            for (Map.Entry<String, Class<?>> entry : Warehouse.providerRoutes.entrySet()) {
                if (matcher.match(chain.getContext(), uri, entry.getKey(), request)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }
}
