/*
 * Implicit matcher that accepts any uri whose scheme is http or https in any letter case. It
 * ignores the route key, the context and the request.
 */
package com.dortefen.mobile.middle.mis.base.route.matcher;

import android.content.Context;
import android.net.Uri;

import com.dortefen.mobile.middle.mis.base.route.RouteRequest;

/**
 * http / https 链接交给浏览器打开。
 */
public class BrowserMatcher extends AbsImplicitMatcher {

    @Override
    public boolean match(Context context, Uri uri, String route, RouteRequest request) {
        // A relative uri such as "path/only" has no scheme and is rejected here.
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
