/*
 * Provider matcher that tries three forms of the uri against one route key: the full string, the
 * string without query and fragment, and that stripped string without one trailing "/".
 */
package com.dortefen.mobile.middle.mis.base.route.matcher;

import android.content.Context;
import android.net.Uri;

import com.dortefen.mobile.middle.mis.base.route.RouteRequest;

/**
 * uri 字符串与 route 完全相等时匹配；否则去掉 uri 的 query 与 fragment 再比一次，
 * 再去掉末尾的一个 "/" 比一次（页面 bridge 调用 college://app 时发来 college://app/）。
 */
public class ProviderMatcher extends AbsProviderMatcher {

    @Override
    public boolean match(Context context, Uri uri, String route, RouteRequest request) {
        if (uri == null || route == null) {
            return false;
        }
        String url = stripQuery(uri.toString());
        return route.equals(uri.toString()) || route.equals(url)
                || url.endsWith("/") && route.equals(url.substring(0, url.length() - 1));
    }
}
