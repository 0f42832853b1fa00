/*
 * Carries one response's status, headers, body stream and length to an RxParser, which writes its
 * value into result. All fields are public and can be changed.
 */
package com.dortefen.commoncode.network.rx;

import java.io.InputStream;
import java.util.Map;

/**
 * A response as the parser sees it; the parser puts what it read into result.
 */
public class RxResponse<T> {
    public int statusCode;
    public Map<String, String> headers;
    /**
     * RxStringParser reads this to its end and treats null as an empty body.
     */
    public InputStream in;
    public long contentLength;
    public T result;

    public RxResponse(int statusCode, Map<String, String> headers, InputStream in, long contentLength) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.in = in;
        this.contentLength = contentLength;
    }
}
