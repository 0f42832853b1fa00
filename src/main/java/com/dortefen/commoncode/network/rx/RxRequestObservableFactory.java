package com.dortefen.commoncode.network.rx;

/**
 * Turns a request into an Observable that runs it when subscribed.
 */
public interface RxRequestObservableFactory {
    <T> rx.Observable<T> createRequestObservable(RxRequest<T> request);
}
