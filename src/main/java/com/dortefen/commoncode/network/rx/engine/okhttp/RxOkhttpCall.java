/*
 * Runs one RxRequest as a blocking call that can be repeated. Each exec checks connectivity,
 * builds or refreshes the OkHttp request, runs it through OkHttpHandler and parses the result. A
 * single BaseOkHttpEntity is kept across execs, so a retry reuses the previous request and cancel
 * reaches whichever call is running.
 */
package com.dortefen.commoncode.network.rx.engine.okhttp;

import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.rx.RxCall;
import com.dortefen.commoncode.network.rx.RxRequest;

import okhttp3.Request;

public class RxOkhttpCall<T> implements RxCall<T> {

    private RxRequest<T> request;
    private OkHttpHandler handler;
    private BaseOkHttpEntity entity;

    public RxOkhttpCall(OkHttpHandler handler, RxRequest<T> request) {
        this.handler = handler;
        this.request = request;
        this.entity = new BaseOkHttpEntity();
    }


    @Override
    public T exec() throws Throwable {
        if (!NetworkHook.getInstance().isConnected()) {
            throw new NoConnectionError();
        }
        // 复用当前的request
        Request rq = entity.getRequest();
        // The request is read before reset clears the entity, so the earlier build survives to be
        // refreshed. Common headers are looked up by the request URL.
        reset(entity);
        rq = rq == null
                ? RequestAdapter.getOkhttpRequest(request, handler.getCommonHeader().get(request.getUrl()))
                : RequestAdapter.updateRequest(request, rq, handler.getCommonHeader().get(request.getUrl()));
        entity.setRequest(rq);
        OkHttpHandler.getInstance().doRequest(entity);
        if (entity.getException() == null) {
            return RequestAdapter.parseResponse(request, entity);
        } else {
            // Errors recorded by the handler, such as cancellation or I/O failures, are rethrown
            // as they are.
            throw entity.getException();
        }
    }

    @Override
    public void cancel() {
        // Does nothing if no call has started yet or the call is already cancelled. The entity is
        // kept, so a running exec gets the cancel error and a later exec can start again.
        if (entity != null && entity.getCall() != null
                && !entity.getCall().isCanceled()) {
            entity.getCall().cancel();
        }
    }

    private void reset(BaseOkHttpEntity entity) {
        if (entity != null) {
            entity.setCall(null);
            entity.setException(null);
            entity.setRequest(null);
            entity.setResponse(null);
        }
    }

}
