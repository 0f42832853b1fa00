/*
 * Creates an RxJava 1 observable per request by wrapping an RxOkhttpCall in an
 * RxRequestOnSubscribe. The constructor binds the shared OkHttpHandler to the builder's common
 * header source, so the most recently constructed factory's source applies to every call.
 */
package com.dortefen.commoncode.network.rx.engine.okhttp;

import com.dortefen.commoncode.network.rx.RxCall;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxRequestObservableFactory;
import com.dortefen.commoncode.network.rx.RxRequestOnSubscribe;
import com.dortefen.commoncode.network.rx.RxRetryWithDelay;

import rx.Observable;

public class RxOkhttpRequestObservableFactory implements RxRequestObservableFactory {

    private RxHttpEngineBuilder engineBuilder;
    private final OkHttpHandler okHttpHandler;

    public RxOkhttpRequestObservableFactory(RxHttpEngineBuilder builder) {
        this.engineBuilder = builder;
        okHttpHandler = OkHttpHandler.getInstance();
        okHttpHandler.setCommonHeader(builder.getCommonHeader());
    }

    @Override
    public <T> rx.Observable<T> createRequestObservable(final RxRequest<T> request) {
        // A timeout of zero or less counts as unset and takes the builder's default.
        if (request.getTimeout() <= 0) {
            request.setTimeout(engineBuilder.getTimeout());
        }
        RxCall<T> call = new RxOkhttpCall<>(okHttpHandler, request);
        int maxRetryTimes = request.getRetryTimes();
        rx.Observable<T> observable;
        // RxRetryWithDelay is added only when retryTimes exceeds 1, with a delay argument of 0.
        if (maxRetryTimes > 1) {
            observable = rx.Observable
                    .create(new RxRequestOnSubscribe(call))
                    .retryWhen(new RxRetryWithDelay(maxRetryTimes, 0L));
        } else {
            observable = rx.Observable.create(new RxRequestOnSubscribe(call));
        }
        return observable;
    }

}
