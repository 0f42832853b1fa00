/*
 * Posts each action log batch as a JSON body with the given headers through an OkHttp client. It
 * reports whether the server answered with a 2xx status.
 */
package com.valmevio.collegernimpl.kit.config.actionlog;

import com.dortefen.actionlog.INetWork;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the action log batches as JSON POSTs.
 */
public class INetWorkImpl implements INetWork {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client per instance, so its connection pool is reused across uploads.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public boolean upload(String url, Map<String, String> headers, String body) {
        // A null body is sent as an empty body.
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, body == null ? "" : body));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        // execute() blocks the calling thread until the response arrives, and try-with-resources
        // closes the response. An I/O failure reports false.
        try (Response response = client.newCall(builder.build()).execute()) {
            return response.isSuccessful();
        } catch (Exception e) {
            return false;
        }
    }
}
