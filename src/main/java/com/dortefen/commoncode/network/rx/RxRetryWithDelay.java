/*
 * Turns a stream of errors into a stream of retry signals: each error within the limit is answered
 * with a timer that fires after delayMillis. Once the limit is used up, the error itself is passed
 * on.
 */
package com.dortefen.commoncode.network.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class RxRetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private long delayMillis;
    private int retryCount = 0;

    public RxRetryWithDelay(int maxRetries, long delayMillis) {
        this.maxRetries = maxRetries;
        // A delay of 0 or less becomes 10 ms.
        this.delayMillis = delayMillis <= 0 ? 10 : delayMillis;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> observable) {
        return observable
                .flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        // retryCount lives on the instance and is never reset. With maxRetries 2,
                        // the first two errors are retried and the third ends the stream, counting
                        // across every use of this instance.
                        if (retryCount < maxRetries) {
                            retryCount++;
                            return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                        } else {
                            return Observable.error(throwable);
                        }
                    }
                });
    }
}
