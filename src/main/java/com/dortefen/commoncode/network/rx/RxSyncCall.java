/*
 * Runs a request synchronously: exec builds the request observable from the factory once and
 * subscribes a SyncSubscriber to it. Right after subscribe returns, it either returns the
 * subscriber's result or throws its error; cancel unsubscribes that subscriber.
 */
package com.dortefen.commoncode.network.rx;

import com.dortefen.commoncode.network.rx.subscriber.SyncSubscriber;

import rx.Observable;

public class RxSyncCall<T> implements RxCall<T> {

    private RxRequestObservableFactory requestObservableFactory;
    private SyncSubscriber<T> subscriber;
    private Observable<T> observable;
    private RxRequest<T> request;

    public RxSyncCall(RxRequestObservableFactory factory, RxRequest<T> request) {
        this.requestObservableFactory = factory;
        this.request = request;
    }

    /**
     * Note: returns null when the factory or the request is missing.
     */
    @Override
    public T exec() throws Throwable {
        if (requestObservableFactory == null || request == null) return null;

        if (observable == null) {
            observable = requestObservableFactory.createRequestObservable(request);
        }

        // A subscriber that is unsubscribed, for example by cancel, is replaced with a new one; a
        // subscriber that is still subscribed is reset before it is reused for this run.
        if (subscriber == null || subscriber.isUnsubscribed()) {
            subscriber = new SyncSubscriber<>();
        }
        subscriber.reset();
        observable.subscribe(subscriber);
        if (subscriber.isSuccessful()) {
            return subscriber.getResult();
        } else {
            throw subscriber.getError();
        }
    }

    @Override
    public void cancel() {
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }
}
