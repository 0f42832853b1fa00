/*
 * Sends the sign-in request to a configurable server through one shared OkHttp client and one Gson
 * instance, both reached through getApiWrapperUtils. setBaseUrl may change the address at any
 * time. Each signIn call reads the address afresh, so later requests go to the new one.
 */
package com.college.signimpl.http.ok;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Calls of the training sign-in server. The server address is a setting: the
 * system property college.sign.server, or setBaseUrl; it ends with '/'.
 */
public class ApiWrapperUtils {
    /** Path of the sign-in service under the server address. */
    public static final String SIGN_IN_PATH = "api/training/sign";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Volatile, so an address set on one thread is seen by requests built on another.
     */
    private static volatile String baseUrl = System.getProperty("college.sign.server", "https://college.example/");
    private static final ApiWrapperUtils INSTANCE = new ApiWrapperUtils();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();

    private ApiWrapperUtils() {
    }

    public static ApiWrapperUtils getApiWrapperUtils() {
        return INSTANCE;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    /**
     * POSTs the sign-in body as JSON. Each header entry (sign, key, nonce, timestamp, cookie) is
     * sent as an HTTP header; the callback runs on an OkHttp thread.
     */
    public void signIn(Map header, Map body, Callback callback) {
        Request.Builder builder = new Request.Builder()
                .url(baseUrl + SIGN_IN_PATH)
                .post(RequestBody.create(JSON, gson.toJson(body)));
        if (header != null) {
            for (Object entry : header.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                // Entries with a null key or value are skipped. Other keys and values are sent as
                // their String.valueOf, and header() keeps only the last value for each name.
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        }
        client.newCall(builder.build()).enqueue(callback);
    }
}
