/*
 * Explicit matcher that parses the route key as a Uri and compares it part by part with the
 * request. Scheme and host ignore case, paths are compared after all trailing slashes are removed,
 * and query and fragment never count.
 */
package com.dortefen.mobile.middle.mis.base.route.matcher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.mobile.middle.mis.base.route.RouteRequest;

/**
 * 按 scheme + host + path 匹配，忽略 query、fragment 以及 path 末尾的 "/"。
 */
public class SchemeMatcher extends AbsExplicitMatcher {

    @Override
    public boolean match(Context context, Uri uri, String route, RouteRequest request) {
        if (uri == null || route == null) {
            return false;
        }
        Uri routeUri = Uri.parse(route);
        if (uri.isOpaque() || routeUri.isOpaque()) {
            // 例如 mailto:a@b，没有 host/path 可比，只比较去掉 query 后的字符串
            return stripQuery(route).equals(stripQuery(uri.toString()));
        }
        return equalsIgnoreCase(uri.getScheme(), routeUri.getScheme())
            && equalsIgnoreCase(uri.getHost(), routeUri.getHost())
            && TextUtils.equals(trimPath(uri.getPath()), trimPath(routeUri.getPath()));
    }

    private static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    private static String trimPath(String path) {
        if (path == null) {
            return "";
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }
}
