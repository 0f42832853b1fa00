/*
 * Lets React Native ask native code to preload a bundle. applyPreload checks its arguments, then
 * runs WubaRNPreload.applyPreload on the Android main thread through an Rx Observable. The outcome
 * reaches the JS callback as a map whose state is "0" on success, or "1" with a msg on failure.
 * The subscription is kept so onHostDestroy can unsubscribe it when the host is destroyed.
 */
package com.dortefen.rn.support.module;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.preload.IWubaPreloadCallback;
import com.dortefen.rn.preload.WubaRNPreload;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class WBPreloadModule extends WubaReactContextBaseJavaModule {

    /**
     * Holds only the subscription from the latest applyPreload call; each call replaces the
     * previous reference.
     */
    private Subscription subscription;

    public WBPreloadModule(ReactApplicationContextWrapper reactContext) {
        super(reactContext);
    }

    @Override
    public void onHostDestroy() {
        super.onHostDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @ReactMethod
    public void applyPreload(final String bundleId, final Callback callback) {
        // An empty bundle id or a null callback only logs and returns, so JS gets no callback in
        // these cases.
        if (TextUtils.isEmpty(bundleId)) {
            WubaRNLogger.e("Invoke the applyPreload of WBPreloadModule, however the paramters: bundleid is NULL");
            return;
        }

        if (null == callback) {
            WubaRNLogger.e("Invoke the applyPreload of WBPreloadModule, however the paramters: callback is NULL");
            return;
        }

        // Both subscription and observation run on the main thread, so callNativePreload starts
        // there; the Observer below only logs and never calls back into JS.
        subscription = Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                callNativePreload(bundleId, callback);
                subscriber.onNext(null);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {
                WubaRNLogger.i("WBPreload onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                WubaRNLogger.e("WBPreload onError: " + e.getMessage());
            }

            @Override
            public void onNext(Void aVoid) {
                WubaRNLogger.i("WBPreload onNext");
            }
        });
    }

    /**
     * Each outcome builds a fresh map and invokes callback with it.
     */
    private static void callNativePreload(String bundleId, final Callback callback) {
        WubaRNPreload.applyPreload(bundleId, new IWubaPreloadCallback() {
            @Override
            public void onPreloadSuccess() {
                WritableMap map = Arguments.createMap();
                map.putString("state", "0");
                callback.invoke(map);
            }

            @Override
            public void onPreloadFailed(String msg) {
                WritableMap map = Arguments.createMap();
                map.putString("state", "1");
                // A null or empty failure message is sent as an empty string, so msg is always
                // present on failure.
                map.putString("msg", TextUtils.isEmpty(msg) ? "" : msg);
                callback.invoke(map);
            }
        });
    }
}
