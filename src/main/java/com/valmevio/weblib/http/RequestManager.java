/*
 * Lazily created process-wide holder of one OkHttpClient, so all callers share its connection
 * pool; requests run synchronously on the calling thread.
 */
package com.valmevio.weblib.http;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shared OkHttp client for the web logics' synchronous requests.
 */
public class RequestManager {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile RequestManager instance;

    private final OkHttpClient client = new OkHttpClient();

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the request on the calling thread; null when it fails.
     */
    public Response executeForResponse(Request request) {
        try {
            // Blocks until the response arrives, so call it off the main thread; HTTP error
            // statuses still return a Response, whose body the caller must close.
            return client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
