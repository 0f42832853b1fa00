/*
 * Gives JS the WebView cookie store through methods that return promises. Sets and clears are
 * flushed so they reach persistent storage at once. Every method uses the single CookieManager
 * that the process's WebViews share.
 */
package com.valmevio.collegernimpl.kit.rnbridge.cookmanager;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

/**
 * The web cookies, for JS: read those of a URL, set one, or clear them all.
 */
public class CookManagerModule extends WubaReactContextBaseJavaModule {

    public CookManagerModule(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    /** Resolves the Cookie header value for url ("" when none). */
    @ReactMethod
    public void get(String url, Promise promise) {
        String cookie = CookieManager.getInstance().getCookie(url);
        // getCookie gives null when the url has no cookies.
        promise.resolve(cookie == null ? "" : cookie);
    }

    /** Sets one Set-Cookie value for url; resolves true. */
    @ReactMethod
    public void set(String url, String cookie, Promise promise) {
        CookieManager.getInstance().setCookie(url, cookie);
        // Flushing saves the new cookie now instead of waiting for the store's periodic save.
        CookieManager.getInstance().flush();
        promise.resolve(true);
    }

    /** Removes every cookie; resolves whether any was removed. */
    @ReactMethod
    public void clearAll(final Promise promise) {
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean removed) {
                // The promise settles only when the removal callback fires, which can be after
                // this method has returned.
                promise.resolve(removed);
            }
        });
        // Requested right after the removal is started.
        CookieManager.getInstance().flush();
    }
}
