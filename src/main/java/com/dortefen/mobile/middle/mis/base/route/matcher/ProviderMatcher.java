package com.dortefen.mobile.middle.mis.base.route.matcher;

import android.content.Context;
import android.net.Uri;

import com.dortefen.mobile.middle.mis.base.route.RouteRequest;

/**
 * uri 字符串与 route 完全相等时匹配；否则去掉 uri 的 query 与 fragment 再比一次。
 */
public class ProviderMatcher extends AbsProviderMatcher {

    @Override
    public boolean match(Context context, Uri uri, String route, RouteRequest request) {
        if (uri == null || route == null) {
            return false;
        }
        String url = uri.toString();
        return route.equals(url) || route.equals(stripQuery(url));
    }
}
