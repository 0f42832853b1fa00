/*
 * Records what an Observable delivered so the caller can read it right after subscribe returns.
 * This works only when emission is synchronous. reset puts all three fields back to their initial
 * values.
 */
package com.dortefen.commoncode.network.rx.subscriber;

import rx.Subscriber;

/**
 * Keeps the one result, or the error, of an Observable that emits on the subscribing thread.
 */
public class SyncSubscriber<T> extends Subscriber<T> {
    private T result;
    private Throwable error;
    private boolean successful;

    public void reset() {
        result = null;
        error = null;
        successful = false;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        error = e;
        // Only the last onNext value is kept. An error after a value clears successful but leaves
        // result set.
        successful = false;
    }

    @Override
    public void onNext(T t) {
        result = t;
        successful = true;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getResult() {
        return result;
    }

    public Throwable getError() {
        return error;
    }
}
