/*
 * Signals no connectivity with a fixed message; it can also be caught as VolleyError.
 */
package com.dortefen.commoncode.network;

/**
 * The device has no network connection, so the request was not sent.
 */
public class NoConnectionError extends VolleyError {
    public NoConnectionError() {
        super("no network connection");
    }
}
