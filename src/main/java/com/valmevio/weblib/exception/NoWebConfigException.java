/*
 * Unchecked, so it surfaces as a crash unless caught; the message names both accepted sources of
 * config.
 */
package com.valmevio.weblib.exception;

/**
 * Thrown when WebActivity is started with no web config and none can be built from its intent.
 */
public class NoWebConfigException extends RuntimeException {
    public NoWebConfigException() {
        super("WebActivity needs a webConfig extra or a url");
    }
}
