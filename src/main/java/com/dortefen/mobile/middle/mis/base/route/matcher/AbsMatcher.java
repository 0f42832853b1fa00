/*
 * Base class for all matchers. match decides whether a request uri fits one route key, and
 * stripQuery is the shared helper that cuts a url at its first "?" or "#".
 */
package com.dortefen.mobile.middle.mis.base.route.matcher;

import android.content.Context;
import android.net.Uri;

import com.dortefen.mobile.middle.mis.base.route.RouteRequest;

/**
 * 匹配器基类。
 */
public abstract class AbsMatcher {

    /**
     * @param context 发起路由的 Context，可能为 null
     * @param uri     请求的 uri，非 null
     * @param route   路由表中的 key；隐式匹配器收到 null
     * @param request 当前请求
     */
    public abstract boolean match(Context context, Uri uri, String route, RouteRequest request);

    /**
     * 去掉 query 与 fragment 部分，例如 "a://b/c?x=1#y" -> "a://b/c"。
     */
    protected static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }
}
