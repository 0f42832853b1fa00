/*
 * Process-wide singleton that runs OkHttp calls synchronously and holds the shared OkHttpClient
 * and the common header source. doRequest builds a Call from the entity's request and stores it on
 * the entity so it can be cancelled, then records the response or the exception there instead of
 * throwing. When no client was set, one is created on first use with a LogInterceptor as a network
 * interceptor.
 */
package com.dortefen.commoncode.network.rx.engine.okhttp;

import com.dortefen.commoncode.network.toolbox.ICommonHeader;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 使用okhttp提供网络操作.
 */

public class OkHttpHandler {

    private OkHttpClient mClient;

    private ICommonHeader commonHeader;

    public ICommonHeader getCommonHeader() {
        return commonHeader;
    }

    /**
     * 设置公共header内容
     */
    public void setCommonHeader(ICommonHeader header) {
        this.commonHeader = header;
    }

    private OkHttpHandler() {
    }

    public static final OkHttpHandler getInstance() {
        return OkHttpClientHolder.instance;
    }

    /**
     * 设置okhttpClient，未设置时使用默认client
     */
    public void setOkHttpClient(OkHttpClient client) {
        this.mClient = client;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    /**
     * Blocks the calling thread until the response arrives, so callers check getException before
     * reading getResponse.
     */
    public void doRequest(BaseOkHttpEntity entity) {
        Call call = buildCall(entity);
        if (call == null) {
            entity.setException(new Exception(OkHttpHandler.class.getSimpleName() + ":call is empty!"));
            return;
        }
        entity.setCall(call);
        try {
            entity.setResponse(call.execute());
        } catch (Exception e) {
            entity.setException(e);
        }
    }

    private Call buildCall(BaseOkHttpEntity entity) {
        if (entity == null) {
            return null;
        }
        Request request = entity.getRequest();
        if (request == null) {
            return null;
        }
        if (mClient == null) {
            mClient = new OkHttpClient
                    .Builder()
                    .addNetworkInterceptor(new LogInterceptor())
                    .build();
        }
        return mClient.newCall(request);
    }


    /**
     * The holder class delays creation until the first getInstance call, and JVM class
     * initialization creates exactly one instance.
     */
    private static class OkHttpClientHolder {
        private static final OkHttpHandler instance = new OkHttpHandler();
    }

    @Deprecated
    public static void setClient(OkHttpClient client) {

    }

}
