/*
 * Fetches the portal's public key through one shared OkHttp client with 15-second connect and read
 * timeouts. The base address is read on each call, so a setBaseUrl change applies to the next
 * request.
 */
package com.dortefen.college.scanner.impl.http.ok;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Calls of the college portal server for the scanner. The server address is a setting: the
 * system property college.portal.server, or setBaseUrl; it ends with '/'.
 */
public class ApiWrapperUtils {
    /** Path of the public-key service under the server address. */
    public static final String PUBLIC_KEY_PATH = "api/sign/publicKey";

    /**
     * Volatile, so a new address is seen across threads.
     */
    private static volatile String baseUrl = System.getProperty("college.portal.server", "https://college-portal.example/");
    private static final ApiWrapperUtils INSTANCE = new ApiWrapperUtils();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private ApiWrapperUtils() {
    }

    public static ApiWrapperUtils getApiWrapperUtils() {
        return INSTANCE;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    /**
     * GETs the server's RSA public key, answered as {code, data:{publicKey}}. The headers (the
     * login cookie) go with the request; the callback runs on an OkHttp thread.
     */
    public void getPublicKey(Callback callback, HashMap<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(baseUrl + PUBLIC_KEY_PATH).get();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any earlier value of the same name rather than adding a second
                // one.
                builder.header(header.getKey(), header.getValue());
            }
        }
        // enqueue returns at once; the result or failure comes back only through callback.
        client.newCall(builder.build()).enqueue(callback);
    }
}
