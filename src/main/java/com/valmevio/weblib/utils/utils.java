/*
 * Static helpers used around page loading. getUrlParameter and getRealUrl take URLs apart and
 * rebuild query strings, the window helpers act on one activity, and syncSSOCookies is called by
 * CollegeLogic.loadUrl so the cookies are in place before each load.
 */
package com.valmevio.weblib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.valmevio.jslibrary.BridgeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the web pages: window modes, URL parameters, network state and SSO cookies.
 */
public class utils {

    public static void fullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void clearScreenOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void setScreenOrientationHorizontal(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * The decoded value of one query parameter of url, or null.
     */
    public static String parseUrlParams(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // getQueryParameter throws for opaque URIs such as tel:123, and that case also yields
            // null, as does a missing key.
            return Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The query of url followed by the user's parameters (userName, clientType, msData; empty ones
     * are left out), e.g. "a=1&userName=tom&clientType=android". Never null.
     */
    public static String getUrlParameter(String url, String userName, String clientType, String msData) {
        StringBuilder params = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            // The existing query is kept still encoded, while only the added values are encoded,
            // in appendParam, so nothing is encoded twice.
            String query = Uri.parse(url).getEncodedQuery();
            if (!TextUtils.isEmpty(query)) {
                params.append(query);
            }
        }
        appendParam(params, "userName", userName);
        appendParam(params, "clientType", clientType);
        appendParam(params, "msData", msData);
        return params.toString();
    }

    private static void appendParam(StringBuilder params, String key, String value) {
        // Null or empty values are skipped entirely, so no empty key= pair is emitted.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // A separator only when text precedes, so a URL without a query yields no leading '&'.
        if (params.length() > 0) {
            params.append('&');
        }
        try {
            // URLEncoder uses form encoding, so "tom cat" becomes tom+cat and '&' becomes %26.
            params.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.append(key).append('=').append(value);
        }
    }

    /**
     * url without its query and fragment.
     */
    public static String getRealUrl(String url) {
        if (url == null) {
            return "";
        }
        // Cuts at whichever of '?' or '#' comes first: "p#a?b" ends at '#' and "p?a#b" ends at
        // '?', both giving "p".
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

    public static boolean isNetworkConnected(Context context) {
        return BridgeUtil.checkNetwork(context);
    }

    /**
     * ssoCookies maps a URL to the cookie string set for it, e.g. "sid=1; path=/".
     */
    public static void syncSSOCookies(WebView webView, HashMap<String, String> ssoCookies) {
        // Returns before touching CookieManager, so an empty map leaves its accept settings as
        // they were.
        if (ssoCookies == null || ssoCookies.isEmpty()) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are allowed for this WebView only.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        for (Map.Entry<String, String> cookie : ssoCookies.entrySet()) {
            cookieManager.setCookie(cookie.getKey(), cookie.getValue());
        }
        // flush writes the cookies to persistent storage at once instead of waiting for the
        // periodic write.
        cookieManager.flush();
    }
}
