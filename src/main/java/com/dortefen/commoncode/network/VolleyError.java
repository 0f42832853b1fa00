/*
 * Checked error for failed requests, built with nothing, with a message or with a wrapped cause.
 */
package com.dortefen.commoncode.network;

/**
 * A failed network request.
 */
public class VolleyError extends Exception {
    public VolleyError() {
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
