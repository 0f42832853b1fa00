/*
 * Every event, errors included, is dropped unless a subclass overrides its callback.
 */
package com.dortefen.rx.utils;

import rx.Subscriber;

/**
 * A Subscriber that ignores everything; override only what you need.
 */
public class SubscriberAdapter<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
