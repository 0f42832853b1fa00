/*
 * Matches a route only when the request uri's full string equals the route key exactly; a null uri
 * or a null route does not match.
 */
package com.dortefen.mobile.middle.mis.base.route.matcher;

import android.content.Context;
import android.net.Uri;

import com.dortefen.mobile.middle.mis.base.route.RouteRequest;

/**
 * 完全相等匹配：uri.toString() 与 route 相同。
 */
public class DirectMatcher extends AbsExplicitMatcher {

    @Override
    public boolean match(Context context, Uri uri, String route, RouteRequest request) {
        return uri != null && route != null && route.equals(uri.toString());
    }
}
