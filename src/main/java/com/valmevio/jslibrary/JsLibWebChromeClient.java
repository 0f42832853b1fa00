/*
 * Injects MSJSBridge.js from assets when a page's load progress reports exactly 10; progress
 * updates that skip 10 trigger no injection here.
 */
package com.valmevio.jslibrary;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JsLibWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {

        if (10 == newProgress){
            BridgeUtil.webViewLoadLocalJs(webView, "MSJSBridge.js");
        }
        super.onProgressChanged(webView, newProgress);
    }
}
