/*
 * Builds GET-style URLs by appending encoded query pairs in the map's iteration order. Existing
 * text in the url is never encoded or changed.
 */
package com.dortefen.commoncode.network.rx.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class StringUtil {

    /**
     * url with params appended as URL-encoded k=v pairs after "?" (or "&" when it already has a
     * query); null or empty params leave it unchanged.
     */
    public static String newUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // If url already has a "?", every pair starts with "&". For example, "a?x=1" with {y: "b
        // c"} gives "a?x=1&y=b+c".
        boolean first = !url.contains("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(first ? '?' : '&');
            first = false;
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // A null key or value is encoded as empty text, so {k: null} adds "k=".
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
