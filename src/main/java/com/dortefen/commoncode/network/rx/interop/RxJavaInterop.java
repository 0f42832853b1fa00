/*
 * Adapts an RxJava 1 Observable to RxJava 2 by subscribing to it inside Observable.create and
 * forwarding each signal to the emitter. Disposing on the RxJava 2 side unsubscribes the RxJava 1
 * subscription. An error from the emitter also disposes it, and that unsubscribes as well.
 */
package com.dortefen.commoncode.network.rx.interop;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

/**
 * Bridges RxJava 1 Observables to RxJava 2.
 */
public class RxJavaInterop {

    public static <T> io.reactivex.Observable<T> toV2Observable(final rx.Observable<T> source) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) {
                final rx.Subscription subscription = source.subscribe(new rx.Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // tryOnError does nothing once the RxJava 2 side is disposed, so a late
                        // error is not routed to the global error handler.
                        emitter.tryOnError(e);
                    }

                    @Override
                    public void onNext(T t) {
                        // RxJava 2 rejects null items. A null from the source therefore ends the
                        // stream with a NullPointerException, and that disposal unsubscribes the
                        // source.
                        if (t == null) {
                            emitter.tryOnError(new NullPointerException("RxJava 2 does not take null values"));
                        } else {
                            emitter.onNext(t);
                        }
                    }
                });
                // This is set only after subscribe returns. If the source already finished
                // synchronously, the emitter is disposed and RxJava 2 runs this cancellable at
                // once.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        subscription.unsubscribe();
                    }
                });
            }
        });
    }
}
