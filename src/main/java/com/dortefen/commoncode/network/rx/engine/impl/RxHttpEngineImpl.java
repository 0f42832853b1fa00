/*
 * Turns each RxRequest into an RxJava 1 observable through the request observable factory held by
 * the builder. The RxJava 2 variants convert that same observable through RxJavaInterop. exec adds
 * subscribeOn with the builder's network scheduler when one is set, while the NoScheduler methods
 * return the factory's observable untouched. execSync skips observables and hands the factory and
 * the request to an RxSyncCall.
 */
package com.dortefen.commoncode.network.rx.engine.impl;

import com.dortefen.commoncode.network.rx.RxCall;
import com.dortefen.commoncode.network.rx.RxHttpEngineBuilder;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxSyncCall;
import com.dortefen.commoncode.network.rx.engine.RxHttpEngine;
import com.dortefen.commoncode.network.rx.interop.RxJavaInterop;

import rx.Observable;

public class RxHttpEngineImpl implements RxHttpEngine {

    /**
     * Read on every call, so the factory and the scheduler come from the builder at call time
     * rather than at construction.
     */
    private RxHttpEngineBuilder engineBuilder;

    public RxHttpEngineImpl(RxHttpEngineBuilder engineBuilder) {
        this.engineBuilder = engineBuilder;
    }

    @Deprecated
    @Override
    public <T> rx.Observable<T> exec(RxRequest<T> request) {
        rx.Observable<T> observable = this.engineBuilder.getRequestObservableFactory().createRequestObservable(request);
        if (this.engineBuilder.getNetworkScheduler() != null) {
            observable = observable.subscribeOn(this.engineBuilder.getNetworkScheduler());
        }
        return observable;
    }

    @Override
    public <T> io.reactivex.Observable<T> execV2(RxRequest<T> request) {
        return RxJavaInterop.toV2Observable(exec(request));
    }

    @Override
    public <T> RxCall<T> execSync(RxRequest<T> request) {
        return new RxSyncCall<>(this.engineBuilder.getRequestObservableFactory(), request);
    }

    @Deprecated
    @Override
    public <T> rx.Observable<T> execWithNoScheduler(RxRequest<T> request) {
        return this.engineBuilder.getRequestObservableFactory().createRequestObservable(request);
    }

    @Override
    public <T> io.reactivex.Observable<T> execWithNoSchedulerV2(RxRequest<T> request) {
        return RxJavaInterop.toV2Observable(execWithNoScheduler(request));
    }

}
