/*
 * Converts OkHttp Headers into a String map such as RxResponse.headers holds, visiting every
 * name/value pair by index.
 */
package com.dortefen.commoncode.network.rx.utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class RxIoUtils {

    /**
     * One entry per header name; a repeated header keeps its last value.
     */
    public static Map<String, String> headersToMap(Headers headers) {
        // Null headers give an empty map, never null. Names are stored exactly as Headers returns
        // them, with no case folding.
        Map<String, String> map = new HashMap<>();
        if (headers != null) {
            for (int i = 0; i < headers.size(); i++) {
                map.put(headers.name(i), headers.value(i));
            }
        }
        return map;
    }
}
