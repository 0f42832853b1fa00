/*
 * Implementations receive the page function's result, as a string.
 */
package com.valmevio.jslibrary;

/**
 * Receives the value a page function returned to BridgeWebView.callJSFunction.
 */
public interface JSCallBack {
    void jsCallback(String value);
}
