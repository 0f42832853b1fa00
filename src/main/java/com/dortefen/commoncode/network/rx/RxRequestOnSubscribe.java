/*
 * Exec runs inside call, so subscribe does not return until the call has finished. The cancel hook
 * is added before exec starts, so an unsubscribe from another thread while exec runs reaches the
 * call. Each subscription runs the call again.
 */
package com.dortefen.commoncode.network.rx;

import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * Runs the call on the subscribing thread and hands its result, or its error, to the subscriber
 * before returning. Unsubscribing cancels the call.
 */
public class RxRequestOnSubscribe<T> implements rx.Observable.OnSubscribe<T> {
    private final RxCall<T> call;

    public RxRequestOnSubscribe(RxCall<T> call) {
        this.call = call;
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        subscriber.add(Subscriptions.create(new rx.functions.Action0() {
            @Override
            public void call() {
                call.cancel();
            }
        }));
        T result;
        try {
            result = call.exec();
        } catch (Throwable e) {
            // A failure that arrives after the subscriber has unsubscribed is dropped, not passed
            // to onError.
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }
            return;
        }
        // A success after unsubscribing emits nothing, and the result is discarded.
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(result);
            subscriber.onCompleted();
        }
    }
}
