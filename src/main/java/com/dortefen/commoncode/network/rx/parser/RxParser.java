/*
 * Subclasses read response.in and store their outcome in response.result instead of returning it.
 * parse may throw any Throwable.
 */
package com.dortefen.commoncode.network.rx.parser;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;

/**
 * Reads a response body into response.result.
 */
public abstract class RxParser<T> {
    public abstract void parse(RxRequest<T> request, RxResponse<T> response) throws Throwable;
}
