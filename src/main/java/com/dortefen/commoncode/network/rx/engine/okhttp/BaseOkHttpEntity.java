/*
 * Mutable holder for one OkHttp exchange: the caller sets the request, OkHttpHandler.doRequest
 * fills in the call and either the response or the exception, and RxOkhttpCall reads them back and
 * clears them before its next attempt.
 */
package com.dortefen.commoncode.network.rx.engine.okhttp;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class BaseOkHttpEntity {
    private Request mRequest;
    private Response response;
    private Exception mException;
    private Call call;

    public void setRequest(Request request) {
        this.mRequest = request;
    }

    Request getRequest() {
        return mRequest;
    }

    public Response getResponse() {
        return response;
    }

    void setResponse(Response response) {
        this.response = response;
    }

    public Exception getException() {
        return mException;
    }

    void setException(Exception e) {
        this.mException = e;
    }

    public Call getCall() {
        return call;
    }

    void setCall(Call call) {
        this.call = call;
    }

}
