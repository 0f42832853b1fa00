/*
 * Ends an activity route by building the Intent as the SUCCED result. It neither starts the Intent
 * nor calls proceed. buildExtras is shared with FragmentProcessor, so both kinds of route merge
 * query parameters and extras the same way.
 */
package com.dortefen.mobile.middle.mis.base.route.chain;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dortefen.mobile.middle.mis.base.route.RouteRequest;
import com.dortefen.mobile.middle.mis.base.route.RouteResponse;
import com.dortefen.mobile.middle.mis.base.route.RouteStatus;
import com.dortefen.mobile.middle.mis.base.route.RouterInterceptor;

/**
 * 生成 Intent：有目标类时 new Intent(context, cls)，否则 new Intent(action 或 ACTION_VIEW, uri)；
 * 再带上 query 参数与 extras（同名时 extras 优先）、flags、action、type。
 */
public class IntentProcessor implements RouterInterceptor {

    @Override
    public RouteResponse intercept(Chain chain) {
        RouteRequest request = chain.getRequest();
        Context context = chain.getContext();
        Uri uri = request.getUri();
        Class<?> target = chain.getTargetClass();

        Intent intent;
        // An explicit target leaves the uri off the Intent. Only action and type are copied.
        if (target != null) {
            intent = new Intent(context, target);
            if (request.getAction() != null) {
                intent.setAction(request.getAction());
            }
            if (request.getType() != null) {
                // setType clears any data, which is harmless here because this explicit Intent has
                // none.
                intent.setType(request.getType());
            }
        } else {
            String action = request.getAction() != null ? request.getAction() : Intent.ACTION_VIEW;
            intent = new Intent(action, uri);
            if (request.getType() != null) {
                // setDataAndType is needed because setType alone would erase the uri given to the
                // constructor.
                intent.setDataAndType(uri, request.getType());
            }
        }

        intent.putExtras(buildExtras(request));
        if (request.getFlags() != 0) {
            intent.addFlags(request.getFlags());
        }

        RouteResponse response = RouteResponse.assemble(RouteStatus.SUCCED, "success");
        response.setResult(intent);
        return response;
    }

    /**
     * uri 的 query 参数（String）加上请求的 extras，同名时 extras 覆盖 query。
     */
    static Bundle buildExtras(RouteRequest request) {
        Bundle bundle = new Bundle();
        Uri uri = request.getUri();
        // Opaque uris such as mailto:x are skipped, because getQueryParameterNames throws
        // UnsupportedOperationException on them.
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                // A repeated name keeps only its first value: ?a=1&a=2 gives a="1".
                bundle.putString(name, uri.getQueryParameter(name));
            }
        }
        // Running putAll after the query loop is what lets extras win. Query ?id=1 with extras
        // id=7 yields id=7, and the value keeps the extras' type.
        bundle.putAll(request.getExtras());
        return bundle;
    }
}
