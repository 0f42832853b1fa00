/*
 * Implementations receive the data the page hands back, as a string.
 */
package com.valmevio.jslibrary;

/**
 * Callback a BridgeWebView can hold for data handed back from the page.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
