package com.dortefen.commoncode.network.rx.engine;

import com.dortefen.commoncode.network.rx.RxCall;
import com.dortefen.commoncode.network.rx.RxRequest;

/**
 * Runs requests as Observables (RxJava 1 and 2) or as a call on the calling thread.
 */
public interface RxHttpEngine {
    <T> rx.Observable<T> exec(RxRequest<T> request);

    <T> io.reactivex.Observable<T> execV2(RxRequest<T> request);

    <T> RxCall<T> execSync(RxRequest<T> request);

    <T> rx.Observable<T> execWithNoScheduler(RxRequest<T> request);

    <T> io.reactivex.Observable<T> execWithNoSchedulerV2(RxRequest<T> request);
}
