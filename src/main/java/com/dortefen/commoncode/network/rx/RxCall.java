/*
 * exec blocks for the result and may throw any Throwable; cancel stops the request.
 */
package com.dortefen.commoncode.network.rx;

/**
 * One request run on the calling thread.
 */
public interface RxCall<T> {
    T exec() throws Throwable;

    void cancel();
}
