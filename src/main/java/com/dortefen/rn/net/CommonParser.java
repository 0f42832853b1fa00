/*
 * Parser for the Rx request layer. parse checks the status, reads the body as a string, maps it
 * with Gson to clazz and stores it in response.result; a throw fails the request instead.
 */
package com.dortefen.rn.net;

import com.google.gson.Gson;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.parser.RxParser;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;

import java.io.IOException;

/**
 * Reads a JSON body into an instance of the given class; an HTTP error status or an empty body
 * fails the request.
 */
public class CommonParser<T> extends RxParser<T> {
    private final Class<T> clazz;

    public CommonParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void parse(RxRequest<T> request, RxResponse<T> response) throws Throwable {
        // Only 2xx passes; a 304 or a 404, for example, throws an IOException naming the status
        // and the url.
        if (response.statusCode < 200 || response.statusCode >= 300) {
            throw new IOException("HTTP " + response.statusCode + " from " + request.getUrl());
        }
        // A new Gson is made per parse. An empty body makes fromJson return null, which the next
        // check turns into an error.
        T result = new Gson().fromJson(RxStringParser.readString(response), clazz);
        if (result == null) {
            throw new IOException("empty response from " + request.getUrl());
        }
        response.result = result;
    }
}
